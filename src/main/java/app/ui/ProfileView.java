/*
 * Shows one profile as a list row coloured from its stored ProfileSettings, and switches the app
 * to that profile when tapped. bind loads the profile's networks and settings, fills the name,
 * description and image, shows a foundation, demo or development badge by category, and shows the
 * share icon when network 11 has a URL. Tapping the row makes the profile appState.perfil, copies
 * its settings into the shared preferences, opens Main and finishes appState.cuenta. Tapping the
 * share icon shares network 11's URL.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.data.repository.DataRepository;
import app.model.AppPrefs;
import app.model.Profile;
import app.model.ProfileSettings;
import top.selvizo.apps.activity.Main;
import top.inri.poramoramaria.R;

public class ProfileView extends BaseViewHolder {
    public TextView lblDesarrollo;
    public ImageView imaCompartir;
    public ImageView imaObjeto;

    public Profile item;

    public ProfileView(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.i_perfil);

        try {
            nameView = itemView.findViewById(R.id.lblNombre);
            descriptionView = itemView.findViewById(R.id.lblDescripcion);
            imaCompartir = itemView.findViewById(R.id.imaCompartir);
            lblDesarrollo = itemView.findViewById(R.id.lblDesarrollo);

            nameView.setTextSize(appState.publicacionCuenta.getFontSize());
            descriptionView.setTextSize(appState.publicacionCuenta.getFontSizeSmall());

            imaObjeto = itemView.findViewById(R.id.imaObjeto);
        } catch (Exception ex) {
            showError(ex.getMessage());
        }

        // Assign the listener
        itemView.setOnClickListener(this);
        imaCompartir.setOnClickListener(this);
    }

    public void bind(Profile item) {
        try {
            // Obtenemos la referencia al objeto
            this.item = item;
            // Obtenemos las redes
            this.item.networks = DataRepository.getProfileNetworkInstance().getRelated(this.item.id);

            // Mostrarlo en interfaz de usuario
            nameView.setText(this.item.name);
            descriptionView.setText(this.item.getDescription());
            // The badge is cleared and hidden first, since the row is reused; only categories 4,
            // 7, 8 and 9 show it again.
            lblDesarrollo.setText("");
            lblDesarrollo.setVisibility(View.GONE);

            // Obtener los colores del perfil
            DataRepository repository = DataRepository.getProfileSettingsInstance();
            ProfileSettings ajuste = repository.getProfileSettings(this.item.id);

            if (item.categoryId == 4) {
                lblDesarrollo.setText(resources.context.getString(R.string.fundacion));
                lblDesarrollo.setVisibility(View.VISIBLE);
            } else if (item.categoryId == 7 ||
                    item.categoryId == 8 ||
                    item.categoryId == 9) {
                // Within categories 7 to 9, a name containing "Demostraci" gets the demo text on
                // the primary colour and any other name gets the development text on the accent
                // colour. A colour string that Color.parseColor rejects here goes to the outer
                // catch and ends bind early.
                if (this.item.name.contains("Demostraci"))
                {
                    lblDesarrollo.setText(resources.getDemo());
                    lblDesarrollo.setBackgroundColor(Color.parseColor(ajuste.primaryColor));
                } else {
                    lblDesarrollo.setText(resources.context.getString(R.string.desarrollo));
                    lblDesarrollo.setBackgroundColor(Color.parseColor(ajuste.accentColor));
                }

                lblDesarrollo.setVisibility(View.VISIBLE);
            }

            //Poner color de elementos
            try {
                // This block has its own try, so a colour string that Color.parseColor rejects
                // only skips the colouring; the image and share button are still set.
                nameView.setBackgroundColor(Color.parseColor(ajuste.primaryColor));
                descriptionView.setBackgroundColor(Color.parseColor(ajuste.primaryColor));

                // setBackgroundTintList exists from API 21, so older devices keep the default
                // tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imaCompartir.setBackgroundTintList(
                            ColorStateList.valueOf(
                                    Color.parseColor(ajuste.accentColor)));
                }
            } catch (Exception ex) {
                showError(ex.getMessage());
            }

            // Poner imagen
            if (this.item.getImage().equals("")) {
                imaObjeto.setImageResource(R.drawable.perfil);
            } else {
                Glide.with(appState.cuenta).load(this.item.getImage()).into(imaObjeto);
            }

            // The share button is shown only when network 11 has a non-empty URL, because that URL
            // is what onClick shares.
            imaCompartir.setVisibility(this.item.getNetworkById(11).getUrl().equals("") ? View.GONE : View.VISIBLE);
        } catch (Exception ex) {
            showError(ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imaCompartir) {
            // Compartir el sitio
            appState.configuracion.share(item
                    .getNetworkById(11)
                    .getUrl());
        } else if (v == itemView) {
            // From here on getPerfil() is the chosen profile.
            appState.perfil = item;
            // Networks and settings are read again from the repositories rather than reused from
            // bind.
            appState.getPerfil().networks = DataRepository.getProfileNetworkInstance().getRelated(this.item.id);

            DataRepository repository = DataRepository.getProfileSettingsInstance();
            ProfileSettings ajuste = repository.getProfileSettings(this.item.id);

            AppPrefs prefs = appState.publicacionCuenta;
            // Nine settings are stored, each committed right after it is put, so all are written
            // before Main opens.
            prefs.editor.putString("confi_color_primario", ajuste.primaryColor);
            prefs.editor.commit();

            prefs.editor.putString("confi_color_acento", ajuste.accentColor);
            prefs.editor.commit();

            prefs.editor.putString("confi_color_icono", ajuste.iconColor);
            prefs.editor.commit();

            prefs.editor.putInt("confi_diseno", ajuste.getDesign());
            prefs.editor.commit();

            prefs.editor.putInt("confi_columnas", ajuste.getColumns());
            prefs.editor.commit();

            prefs.editor.putInt("confi_publicidad", ajuste.getPublicity());
            prefs.editor.commit();

            prefs.editor.putInt("confi_clic_publicidad", ajuste.getAdClicks());
            prefs.editor.commit();

            prefs.editor.putInt("confi_sesion", ajuste.session);
            prefs.editor.commit();

            prefs.editor.putInt("confi_adornos", ajuste.ornaments);
            prefs.editor.commit();

            appState.configuracion.openActivity(Main.class);
            // Finishing appState.cuenta after starting Main closes the current screen once the
            // switch is under way.
            appState.cuenta.finish();
        }
    }
}
