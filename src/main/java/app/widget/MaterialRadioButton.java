/*
 * Radio button with Material Components theming. The constructor wraps its context in a theme
 * overlay and reads an optional buttonTint and the useMaterialThemeColors flag. When that flag is
 * set and no tint exists, onAttachedToWindow later installs a tint list derived from theme
 * colours. That list is built once per view and cached in materialTintList.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import top.inri.poramoramaria.R;

public class MaterialRadioButton extends AppCompatRadioButton {
	private static final int DEF_STYLE_RES;
	/**
	 * Row order must match the stateColors indices below: enabled checked, enabled unchecked,
	 * disabled checked, disabled unchecked; a minus sign marks a state that must be absent.
	 */
	public static final int[][] stateList = new int[][]{
		new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
		new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
		new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
		new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
	};
	public ColorStateList materialTintList;
	public boolean useMaterialThemeColors;
	
	static {
		DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
	}
	
	public MaterialRadioButton(Context context, AttributeSet attributeSet) {
		super(MaterialThemeOverlay.wrap(context, attributeSet, R.attr.radioButtonStyle, DEF_STYLE_RES), attributeSet, R.attr.radioButtonStyle);
		Context themedContext = this.getContext();
		TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attributeSet, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, DEF_STYLE_RES);
		// The indices are positions in the MaterialRadioButton styleable array, not attribute ids.
		if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
			CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes, R.styleable.MaterialRadioButton_buttonTint));
		}

		this.useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
		// Must come after every read, since a recycled TypedArray is no longer usable.
		attributes.recycle();
	}

	private ColorStateList getMaterialThemeColorsTintList() {
		// Built on first use and then reused, so theme colours that change later are not picked
		// up.
		if (this.materialTintList == null) {
			int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
			int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
			int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
			int[] stateColors = new int[stateList.length];
			// Checked uses the full activated colour, unchecked uses onSurface at 54% over
			// surface, and both disabled states use onSurface at 38%.
			stateColors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
			stateColors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
			stateColors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
			stateColors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
			this.materialTintList = new ColorStateList(stateList, stateColors);
		}

		return this.materialTintList;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// An existing tint list, such as one from buttonTint, takes precedence over the theme
		// colours.
		if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
			this.setUseMaterialThemeColors(true);
		}

	}

	public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
		this.useMaterialThemeColors = useMaterialThemeColors;
		ColorStateList tintList;
		if (useMaterialThemeColors) {
			tintList = this.getMaterialThemeColorsTintList();
		} else {
			// Passing false clears any tint, including one set from buttonTint.
			tintList = null;
		}

		CompoundButtonCompat.setButtonTintList(this, tintList);
	}
}
