/*
 * Checks that ElevationOverlayProvider takes the overlay switch and its colors from the theme of
 * the context it is given. It compares a dark Material theme with the app's own theme.
 */
package app.elevation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.inri.poramoramaria.R;

@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayProviderTest {

    @Test
    public void readsTheOverlaySettingsOfTheTheme() {
        ElevationOverlayProvider dark = new ElevationOverlayProvider(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents));
        // The dark theme turns the overlay on with its own surface and overlay colors, while the
        // app theme leaves it off with a different surface color.
        assertTrue(dark.elevationOverlayEnabled);
        assertEquals(0xFF121212, dark.surfaceColor);
        assertEquals(0xFFFFFFFF, dark.elevationOverlayColor);

        ElevationOverlayProvider light = new ElevationOverlayProvider(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        assertFalse(light.elevationOverlayEnabled);
        assertEquals(0xFFFFFFFF, light.surfaceColor);
    }
}
