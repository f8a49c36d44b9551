/*
 * Checks that ColorStateListResources resolves one of the app's own colors and a bundled drawable
 * through a context themed with AppTheme.
 */
package res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.inri.poramoramaria.R;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListResourcesTest {

    @Test
    public void resolvesColorsAndDrawablesOfTheApp() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // getDefaultColor is the list's fallback color; for a plain color resource it is that
        // color itself.
        assertEquals(0xFFE91E63, ColorStateListResources.getColorStateList(context, R.color.colorAccent).getDefaultColor());
        assertNotNull(ColorStateListResources.getDrawable(context, R.drawable.abc_ic_ab_back_material));
    }
}
