/*
 * Checks the colors MaterialRadioButton tints its button with. They come from the theme once the
 * view is in a window, unless the XML gives a buttonTint.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.core.widget.CompoundButtonCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import top.inri.poramoramaria.R;

@RunWith(RobolectricTestRunner.class)
public class MaterialRadioButtonTest {
    private static final int[] CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};
    /**
     * A negative attribute means that state must be absent, so UNCHECKED matches an enabled button
     * that is not checked.
     */
    private static final int[] UNCHECKED = {android.R.attr.state_enabled, -android.R.attr.state_checked};

    @Test
    public void tintsItselfFromTheThemeOnceAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialRadioButton button = new MaterialRadioButton(activity, null);
        // Attaching the view is what applies the theme tint, so the asserts come only after
        // setContentView.
        activity.setContentView(button);

        int accent = activity.getColor(R.color.colorAccent);
        // The 0 passed here is only the fallback for a state the tint list does not cover, so a
        // missing entry fails the assert instead of throwing.
        assertEquals(accent, CompoundButtonCompat.getButtonTintList(button).getColorForState(CHECKED, 0));
        // on a white surface, black at 54%
        assertEquals(0xFF757575, CompoundButtonCompat.getButtonTintList(button).getColorForState(UNCHECKED, 0));
    }

    @Test
    public void anXmlTintWinsOverTheThemeColors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialRadioButton button = new MaterialRadioButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonTint, "@color/colorPrimary").build());
        activity.setContentView(button);

        int primary = activity.getColor(R.color.colorPrimary);
        assertEquals(primary, CompoundButtonCompat.getButtonTintList(button).getColorForState(CHECKED, 0));
    }
}
