/*
 * Resolves color state lists from resource ids, with a per-Context cache used below API 23, and
 * passes drawable lookups to AppCompat's resource manager. getColorStateList is the entry point:
 * on API 23 and up it asks the Context directly; otherwise it checks the cache, then inflates the
 * XML and caches the result, and falls back to Resources when inflation gives nothing. Cached
 * entries are tied to the Configuration they were made under and are dropped when it changes.
 * Every cache read and write holds CACHE_LOCK.
 */
package res;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorStateListResources
{
    //
    //  PROPIEDADES DE CLASE
    //

    public static final ThreadLocal<TypedValue> TYPED_VALUE_HOLDER = new ThreadLocal<>();
    /**
     * Keyed weakly by Context, so a Context's entries can go once nothing else holds that Context;
     * the inner SparseArray maps resource id to entry.
     */
    public static final WeakHashMap<Context, SparseArray<CacheEntry>> COLOR_CACHE = new WeakHashMap<>(0);
    /**
     * Guards COLOR_CACHE and the SparseArrays inside it, neither of which is thread-safe by
     * itself.
     */
    public static final Object CACHE_LOCK = new Object();

    //
    //  CLASES INTERNAS
    //

    public static class CacheEntry
    {
        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public CacheEntry(@NonNull ColorStateList cl, @NonNull Configuration conf)
        {
            this.colorStateList = cl;
            this.configuration = conf;
        }
    }

    /**
     * Example: a list cached in portrait and read after rotating to landscape fails the
     * Configuration check, so its entry is removed and the null return sends the caller on to
     * inflate it again.
     */
    @Nullable
    private static ColorStateList getCachedColorStateList(@NonNull Context context, @ColorRes int resId)
    {
        synchronized (ColorStateListResources.CACHE_LOCK)
        {
            SparseArray<CacheEntry> entries = ColorStateListResources.COLOR_CACHE.get(context);
            if(entries != null && entries.size() > 0)
            {
                CacheEntry entry = entries.get(resId);
                if (entry != null)
                {
                    // If the cached Configuration equals our current Configuration
                    if (entry.configuration.equals(context.getResources().getConfiguration())) return entry.colorStateList;
                    else entries.remove(resId);
                }
            }
        }
        return null;
    }

    private static void addColorStateListToCache(@NonNull Context context,
                                                 @ColorRes int resId,
                                                 @NonNull ColorStateList csl)
    {
        synchronized (ColorStateListResources.CACHE_LOCK)
        {
            SparseArray<CacheEntry> entries = ColorStateListResources.COLOR_CACHE.get(context);
            if(entries == null)
            {
                entries = new SparseArray<>();
                ColorStateListResources.COLOR_CACHE.put(context, entries);
            }
            // The entry records the Configuration current at caching time, which
            // getCachedColorStateList later compares against.
            entries.append(resId, new CacheEntry(csl, context.getResources().getConfiguration()));
        }
    }

    @Nullable
    private static ColorStateList inflateColorStateList(@NonNull Context context, @ColorRes int resId)
    {
        // A plain color value has no XML to parse, so this returns null and the caller uses the
        // Resources fallback.
        if (isColorInt(context, resId)) return null;

        final Resources r = context.getResources();
        final XmlResourceParser parser = r.getXml(resId);

        try {
            return ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            // Any parse failure is logged and turned into null, so the caller falls back to the
            // framework instead of throwing.
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    @NonNull
    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resId)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return context.getColorStateList(resId);

        ColorStateList csl = getCachedColorStateList(context, resId);
        if (csl != null) return csl;

        csl = inflateColorStateList(context, resId);
        if(csl != null)
        {
            addColorStateListToCache(context, resId, csl);
            return csl;
        }
        // Reached when inflation returned null, such as for a plain color or a failed parse.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getColorStateList(resId)
                : context.getResources().getColorStateList(resId);
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableResId)
    {
        return ResourceManagerInternal.get().getDrawable(context, drawableResId);
    }

    private static boolean isColorInt(@NonNull Context context, @ColorRes int resId)
    {
        Resources r = context.getResources();
        // Reuses one TypedValue per thread instead of allocating one for each lookup.
        TypedValue value = ColorStateListResources.TYPED_VALUE_HOLDER.get();
        if(value == null)
        {
            value = new TypedValue();
            ColorStateListResources.TYPED_VALUE_HOLDER.set(value);
        }
        // Now retrieve the TypedValue so that we can check its type
        r.getValue(resId, value, true);

        // The range from TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT covers the ARGB and RGB color
        // forms; with references resolved, an alias to a color still counts as a plain color.
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }
}
