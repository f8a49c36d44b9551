package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import compat.ButtonTints;

import resources.ColorResources;

import styling.StyledAttributes;

import top.inri.poramoramaria.R;

public class MaterialRadioButton extends AppCompatRadioButton {
	private static final int DEF_STYLE_RES;
	/**
	 * Row order matches the stateColors indices in getMaterialThemeColorsTintList. ColorStateList
	 * uses the first matching row, and a negative attribute means that state is absent.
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
		// The context is wrapped before super runs, so the view and every attribute read below use
		// the overlaid theme.
		super(theming.ThemeOverlays.wrap(context, attributeSet, R.attr.radioButtonStyle, DEF_STYLE_RES), attributeSet, R.attr.radioButtonStyle);
		Context themedContext = this.getContext();
		TypedArray attributes = StyledAttributes.obtain(themedContext, attributeSet, styleables.Styleables.radioButton, R.attr.radioButtonStyle, DEF_STYLE_RES);
		// Indices 0 and 1 are positions in the radioButton styleable array, not attribute ids.
		if (attributes.hasValue(0)) {
			ButtonTints.setTintList(this, ColorResources.getColorStateList(themedContext, attributes, 0));
		}

		this.useMaterialThemeColors = attributes.getBoolean(1, false);
		// Recycled after the last read; the TypedArray must not be touched afterwards.
		attributes.recycle();
	}

	private ColorStateList getMaterialThemeColorsTintList() {
		// Built once and cached, so a later theme change does not refresh these colors.
		if (this.materialTintList == null) {
			int colorControlActivated = colors.ThemeUtils.getThemeColor(this, R.attr.colorControlActivated);
			int colorOnSurface = colors.ThemeUtils.getThemeColor(this, R.attr.colorOnSurface);
			int colorSurface = colors.ThemeUtils.getThemeColor(this, R.attr.colorSurface);
			int stateCount = stateList.length;
			int[] stateColors = new int[stateCount];
			stateColors[0] = colors.ThemeUtils.blend(colorSurface, colorControlActivated, 1.0F);
			stateColors[1] = colors.ThemeUtils.blend(colorSurface, colorOnSurface, 0.54F);
			// Both disabled states get the same color whether checked or not.
			stateColors[2] = colors.ThemeUtils.blend(colorSurface, colorOnSurface, 0.38F);
			stateColors[3] = colors.ThemeUtils.blend(colorSurface, colorOnSurface, 0.38F);
			this.materialTintList = new ColorStateList(stateList, stateColors);
		}

		return this.materialTintList;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// An explicit tint, such as one from XML in the constructor, wins over the theme colors.
		if (this.useMaterialThemeColors && ButtonTints.getTintList(this) == null) {
			this.setUseMaterialThemeColors(true);
		}

	}

	public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
		this.useMaterialThemeColors = useMaterialThemeColors;
		ColorStateList tintList;
		if (useMaterialThemeColors) {
			tintList = this.getMaterialThemeColorsTintList();
		} else {
			// A null tint list removes the tint.
			tintList = null;
		}

		ButtonTints.setTintList(this, tintList);
	}
}
