package top.selvizo.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.inri.poramoramaria.R;

@RunWith(RobolectricTestRunner.class)
public class ActualizarTest {

    @Test
    public void launcherStartsAndShowsItsSplash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Created and started, before onResume's sync task can move the splash on
        Actualizar splash = Robolectric.buildActivity(Actualizar.class, launcher).create().start().visible().get();
        assertEquals(Actualizar.class.getName(), launcher.getComponent().getClassName());

        int category = Integer.parseInt(app.getString(R.string.id_categoria));
        assertEquals(app.getResources().getStringArray(R.array.a_autor)[category], splash.titleLabel.getText().toString());
        assertEquals(app.getString(R.string.app_name), splash.footerLabel.getText().toString());
        assertTrue(splash.coverImage.isShown());
        assertEquals(View.GONE, splash.fab.getVisibility());
        assertEquals(30, splash.progressBar.getMax());
    }
}
