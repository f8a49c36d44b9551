package top.selvizo.apps.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import e.h_2;

import app.model.AppSession;
import app.ui.screens.AdvertisingManager;

import top.inri.poramoramaria.R;

public class Publicidad extends h_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added. Otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
            setTheme(AppSession.getInstance().configuracion.getThemeRes());
            setContentView(R.layout.publicidad_interticial);
            View view = findViewById(R.id.llPublicidad);
            new AdvertisingManager(this, view);
        } catch (Exception e) {
            AppSession.getInstance().publicacionCuenta.logError("Publicidad", e.getMessage());
        }
    }
}
