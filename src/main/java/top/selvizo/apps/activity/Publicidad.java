/*
 * Shows a full-screen interstitial advertising screen with no title bar, themed from the session
 * settings, and binds an AdvertisingManager to its container view; any failure is logged through
 * the session instead of being thrown.
 */
package top.selvizo.apps.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.AppCompatActivity;

import app.model.AppSession;
import app.ui.screens.AdvertisingManager;

import top.inri.poramoramaria.R;

public class Publicidad extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before any content is added, because
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
            setTheme(AppSession.getInstance().configuracion.getThemeId());
            setContentView(R.layout.publicidad_interticial);
            new AdvertisingManager(this, findViewById(R.id.llPublicidad));
        } catch (Exception e) {
            AppSession.getInstance().publicacionCuenta.logPair("Publicidad", e.getMessage());
        }
    }
}
