/*
 * Checks that ChipOutlineProvider gives the chip the same outline as the chip's own drawable,
 * comparing both the rectangle and the corner radius.
 */
package ui.chip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Outline;
import android.graphics.Rect;

import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChipOutlineProviderTest {

    @Test
    public void givesTheOutlineOfTheChipsDrawable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Chip chip = new Chip(activity);
        chip.setText("Etiqueta");
        // Fixed bounds give the outline a known size of 200 by 64.
        chip.getChipDrawable().setBounds(0, 0, 200, 64);

        Outline expected = new Outline();
        chip.getChipDrawable().getOutline(expected);
        Outline outline = new Outline();
        new ChipOutlineProvider(chip).getOutline(chip, outline);

        Rect bounds = new Rect();
        outline.getRect(bounds);
        Rect expectedBounds = new Rect();
        expected.getRect(expectedBounds);
        assertEquals(expectedBounds, bounds);
        assertEquals(expected.getRadius(), outline.getRadius(), 0f);
        // The absolute check keeps the test from passing when both outlines are empty and
        // therefore equal.
        assertEquals(new Rect(0, 0, 200, 64), bounds);
    }
}
