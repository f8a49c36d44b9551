/*
 * Uses the view-only constructor, so Glide ties the ad image to the banner view's lifecycle.
 */
package app.ui.screens;

import android.view.View;

/**
 * Banner de publicidad de los diálogos: la vista inflada de publicidad_banner con un aviso al azar.
 */
public class BannerHolder extends AdvertisingManager {

    public BannerHolder(View view) {
        super(view);
    }
}
