/*
 * Shared base for the app's dialog fragments. A subclass calls setupLayout first, usually from
 * onCreateDialog, to create the AlertDialog builder from the host activity and optionally inflate
 * a content view, which then gets an ad banner when advertising is enabled. Subclasses read the
 * public builder and contentView fields after that call. onAttach requires the host to implement
 * DialogListener and keeps it in listener, so every subclass shares that contract.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.DialogListener;
import app.model.AppPrefs;
import app.model.AppSession;
import app.ui.screens.BannerHolder;
import app.core.AppContext;
import top.inri.poramoramaria.R;

/*
 * Clase base para compartir los comportamientos de los Diálogos
 *
 * */
public class BaseDialog extends DialogFragment {
    // Settings
    public final AppSession settings = AppSession.getInstance();
    // Strings
    public final AppContext strings = AppContext.getInstance(getContext());
    /*Preferences*/
    public final AppPrefs preferences = AppPrefs.getInstance(getContext());
    // Interface
    public AlertDialog.Builder builder;
    public View contentView;
    public DialogListener listener;

    /**
     * Without an attached activity the builder cannot be made, so the else branch logs and throws;
     * a contentViewId of 0 skips inflation and leaves contentView as it was.
     */
    public void setupLayout(int contentViewId) {
        Activity mainActivity = getActivity();

        if (mainActivity != null) {
            this.builder = new AlertDialog.Builder(mainActivity);
            /*Layout*/
            if (contentViewId != 0) {
                this.contentView = getActivity().getLayoutInflater().inflate(contentViewId, null);
            }

            /*Banner Publicidades base*/
            if (this.contentView != null && preferences.getAdvertising() > 0) {
                HorizontalScrollView hsvPublicidad = this.contentView.findViewById(R.id.hsvPublicidad);

                if (hsvPublicidad != null) {
                    hsvPublicidad.setBackgroundColor(Color.parseColor(this.preferences.getPrimaryColor()));

                    FrameLayout flPublicidad = this.contentView.findViewById(R.id.flPublicidad);

                    if (flPublicidad != null) {
                        // Failures while building the banner are logged and swallowed, so the
                        // dialog still opens without it.
                        try {
                            /*Generando un banner fijo*/
                            if (this.settings.getPublicidades().size() > 0) {
                                this.preferences.logPair("FDialogo", "Banner mi publicidad generado.");

                                /*Generando una publicidad*/
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                View view = inflater.inflate(R.layout.publicidad_banner, null);
                                new BannerHolder(view);

                                flPublicidad.addView(view);
                            }
                        } catch (Exception exception) {
                            this.preferences.logPair("FDialogo", exception.getMessage());
                        }
                    }
                }
            }
        } else {
            this.settings.publicacionCuenta.logPair("FDialogo", strings.context.getString(R.string.error));
            throw new NullPointerException();
        }
    }

    /*Eventos de la interfaz del Dialog*/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // La actividad que contiene el dialog DEBE implementar esta interfaz
        try {
            // A host that is not a DialogListener fails here with a ClassCastException whose
            // message names the context.
            this.listener = (DialogListener) context;
        } catch (ClassCastException exception) {
            throw new ClassCastException(context.toString() + " debe implementar IDialogListener");
        }
    }
}
