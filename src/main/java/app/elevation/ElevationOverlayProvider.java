/*
 * Reads, once from the given context's theme and resources, the values used for Material elevation
 * overlays: whether overlays are on, the overlay color, the surface color and the display density.
 * All four are final and fixed at construction.
 */
package app.elevation;

import android.content.Context;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import top.inri.poramoramaria.R;

public class ElevationOverlayProvider {

  public final boolean elevationOverlayEnabled ;
  public final int elevationOverlayColor;
  public final int surfaceColor;
  public final float displayDensity;

  public ElevationOverlayProvider(Context context){
    // false and 0 are the fallback values used when the theme does not define the attribute, so an
    // unstyled context gives overlays off and transparent colors.
    elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
    surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
    displayDensity = context.getResources().getDisplayMetrics().density;
  }
}
