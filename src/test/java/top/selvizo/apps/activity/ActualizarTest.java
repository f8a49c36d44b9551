package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.inri.poramoramaria.R;
import top.selvizo.apps.Start;

@RunWith(RobolectricTestRunner.class)
public class ActualizarTest {

    @Test
    public void launcherStartsAndShowsItsSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Actualizar splash = (Actualizar) Start.launch(launcher);

        int category = Integer.parseInt(app.getString(R.string.id_categoria));
        assertEquals(app.getResources().getStringArray(R.array.a_autor)[category], splash.titleLabel.getText().toString());
        assertEquals(app.getString(R.string.app_name), splash.footerLabel.getText().toString());
        assertTrue(splash.coverImage.isShown());
        assertEquals(View.GONE, splash.fab.getVisibility());
        assertEquals(30, splash.progressBar.getMax());
    }
}
