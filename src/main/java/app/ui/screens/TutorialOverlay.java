/*
 * Drives a paged tutorial drawn over an activity's help panel: the constructor picks the title
 * array for the mode, builds a matching array of background images, binds the panel's views and
 * shows the first page. Each next click advances one page until the last, whose button reads the
 * finish text; that click or the skip button calls dismiss. dismiss stores a per-mode flag in the
 * session's publication preferences and hides the panel, and in MAIN mode also restarts the
 * account activity.
 */
package app.ui.screens;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;
import app.model.AppPrefs;
import app.model.AppSession;

import top.inri.poramoramaria.R;

/**
 * Muestra un overlay de bienvenida
 */
public class TutorialOverlay implements View.OnClickListener {

    /**
     * Mode values; dismiss also handles a mode 2 that has no constant here.
     */
    public static final int MAIN = 0;
    public static final int DETAILS = 1;
    public static final int STORE = 3;

    public final Activity activity;
    public final int mode;

    public LinearLayout container;
    public TextView messageView;
    public TextView skipButton;
    public TextView nextButton;

    /**
     * Index into images and titles; starts at 0 and only grows in onClick.
     */
    public int currentPage;
    public int[] images;
    public String[] titles;

    public TutorialOverlay(Activity activity, int mode) {
        //Local
        this.activity = activity;
        //Configuraciones
        this.mode = mode;

        // Title arrays are loaded for MAIN and DETAILS only.
        switch (this.mode) {
            case MAIN:
                titles = this.activity.getResources().getStringArray(R.array.a_tutorial_main);
                break;

            case DETAILS:
                titles = this.activity.getResources().getStringArray(R.array.a_tutorial_detalle);
                break;
        }

        //Crear el arreglo de imagenes
        images = new int[AppSession.getInstance().getPerfil().getDonateUrl().equals("") ? titles.length - 1 : titles.length];

        // There is one page fewer than titles when the profile has no donate URL, so the last
        // title is never shown. For example, 6 titles give 5 pages.
        for (int page = 0; page < images.length; page++) {
            // Pages 3 and 4 get images 04 and 03 in that order; any page past 5 reaches default,
            // which shares case 0, so it gets the first image.
            switch (page) {
                default:
                case 0:
                    images[page] = R.drawable.pantalla_tutorial_00;
                    break;

                case 1:
                    images[page] = R.drawable.pantalla_tutorial_01;
                    break;

                case 2:
                    images[page] = R.drawable.pantalla_tutorial_02;
                    break;

                case 3:
                    images[page] = R.drawable.pantalla_tutorial_04;
                    break;

                case 4:
                    images[page] = R.drawable.pantalla_tutorial_03;
                    break;

                case 5:
                    images[page] = R.drawable.pantalla_tutorial_05;
                    break;
            }
        }

        //Referencias a la interfaz
        container = this.activity.findViewById(R.id.llAyuda);
        messageView = this.activity.findViewById(R.id.lblMensaje);
        skipButton = this.activity.findViewById(R.id.btnOmitir);
        nextButton = this.activity.findViewById(R.id.btnAceptar);

        // Views must be bound before showPage, which writes into them.
        showPage();

        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Background tinting is applied only from Lollipop on, while the skip text colour applies
        // on every version; Color.parseColor throws on a malformed accent colour string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nextButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(AppSession.getInstance().publicacionCuenta.getAccentColor())));
        }

        skipButton.setTextColor(Color.parseColor(AppSession.getInstance().publicacionCuenta.getAccentColor()));
    }

    public final void showPage() {
        // Image and title share the index, and images may be one shorter than titles.
        container.setBackgroundResource(images[currentPage]);
        messageView.setText(titles[currentPage]);
        // The last page shows the finish text, which onClick compares against to decide whether to
        // close.
        nextButton.setText(currentPage == images.length - 1 ? AppContext.getInstance(activity).getFinishText() : AppContext.getInstance(activity).context.getString(R.string.siguiente));
    }

    @Override
    public void onClick(View v) {
        try {
            // A click finishes when it is the skip button or the button text equals the finish
            // text; otherwise it moves one page on.
            if (v == skipButton || nextButton.getText().equals(AppContext.getInstance(activity).getFinishText())) {
                dismiss();
            } else {
                currentPage++;
                showPage();
            }
        } catch (Exception e) {
            // On any error the overlay is hidden and the main tutorial flag is set, whatever the
            // mode.
            AppSession.getInstance().publicacionCuenta.logPair("PTutorial", e.getMessage());
            AppSession.getInstance().publicacionCuenta.setTutorialMain(1);
            container.setVisibility(View.GONE);
        }
    }

    public final void dismiss() {
        switch (mode) {
            case MAIN:
                // Stores the flag first, then finishes the account activity and starts it again
                // with its own intent, recreating it.
                AppSession.getInstance().publicacionCuenta.setTutorialMain(1);
                container.setVisibility(View.GONE);

                AppSession.getInstance().cuenta.finish();
                AppSession.getInstance().cuenta.startActivity(AppSession.getInstance().cuenta.getIntent());
                break;

            case DETAILS:
                AppSession.getInstance().publicacionCuenta.setTutorialDetail(1);
                container.setVisibility(View.GONE);
                break;

            case STORE:
                AppPrefs pref;
                pref = AppSession.getInstance().publicacionCuenta;
                // Store mode and mode 2 write their flag as 1 under their own keys directly
                // through the preferences editor and commit it.
                pref.editor.putInt("tutorial_tienda", 1);
                pref.editor.commit();
                container.setVisibility(View.GONE);
                break;

            case 2:
                AppPrefs pref2;
                pref2 = AppSession.getInstance().publicacionCuenta;
                pref2.editor.putInt("tutorial_edicion", 1);
                pref2.editor.commit();
                container.setVisibility(View.GONE);
                break;
        }
    }

}
