/*
 * Fills an advertising view with one randomly chosen ad and opens its link on tap. Both
 * constructors store the view and call bind. bind finds the child views, shows the ad's bitmap or
 * loads its image through Glide, sets the texts and registers the click listener.
 */
package app.ui.screens;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.model.AppSession;
import app.model.Publicidad;

import top.inri.poramoramaria.R;

/**
 * Llena la vista de publicidad con un aviso al azar; al tocarla abre su enlace.
 */
public class AdvertisingManager implements View.OnClickListener {

    /**
     * Chosen once, while the object is built and before either constructor body runs, so bind
     * always sees it.
     */
    public final Publicidad publicidad = AppSession.getInstance().getPublicidadAleatoria();
    public final View view;

    public ImageView imageView;
    public TextView nameView;
    public TextView descriptionView;

    public AdvertisingManager(Activity activity, View view) {
        this.view = view;
        // Glide.with(activity) ties the image load to that activity's lifecycle.
        bind(Glide.with(activity));
    }

    // Para los banners, que solo reciben la vista
    protected AdvertisingManager(View view) {
        this.view = view;
        bind(Glide.with(view));
    }

    /**
     * Final because the constructors call it; a subclass override would run before the subclass's
     * own fields are set.
     */
    public final void bind(RequestManager glide) {
        //Referencias a la interfaz
        imageView = view.findViewById(R.id.imaPublicidad);
        nameView = view.findViewById(R.id.lblNombre);
        descriptionView = view.findViewById(R.id.lblDescripcion);

        // The bitmap loaded by the repository goes first; otherwise the image url.
        if (publicidad.bitmap != null) {
            imageView.setImageBitmap(publicidad.bitmap);
        } else if (!publicidad.getImagen().equals("")) {
            glide.load(publicidad.getImagen()).into(imageView);
        }
        nameView.setText(publicidad.getNombre());
        descriptionView.setText(publicidad.getDescripcion());

        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A failure to open the link is caught and logged under "Publicidad" rather than leaving
        // the click handler.
        try {
            AppSession.getInstance().configuracion.openUrl(publicidad.getLink());
        } catch (Exception e) {
            AppSession.getInstance().publicacionCuenta.logPair("Publicidad", e.getMessage());
        }
    }
}
