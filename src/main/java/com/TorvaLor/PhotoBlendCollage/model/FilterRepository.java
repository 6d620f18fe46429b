/*
 * Static filter data shared across the screens: a one-element array holding the filter currently
 * in use, and the presets offered in the list. Every entry starts at intensity 1, so its
 * effectiveConfig carries the config's own values.
 */
package com.TorvaLor.PhotoBlendCollage.model;

import com.TorvaLor.PhotoBlendCollage.R;

/**
 * Filter presets. filters[0] is the current filter, which BackgroundFragment overwrites in place.
 */
public class FilterRepository {
    /**
     * One element only, so index 0 is the only valid slot.
     */
    public static FilterItem[] filters = new FilterItem[]{
            new FilterItem("Current", R.drawable.a1icon, "", 1f)
    };

    /** Shown in the filter list; "Original" has no effect. */
    public static FilterItem[] filterList = new FilterItem[]{
            new FilterItem("Original", R.drawable.a1icon, "", 1f),
            new FilterItem("Bright", R.drawable.a2icon, "@adjust brightness 0.2", 1f),
            new FilterItem("Contrast", R.drawable.a3icon, "@adjust contrast 1.4", 1f),
            new FilterItem("Vivid", R.drawable.a4icon, "@adjust saturation 1.6", 1f),
            new FilterItem("Mono", R.drawable.a5icon, "@adjust saturation 0", 1f),
            new FilterItem("Fade", R.drawable.a6icon, "@adjust contrast 0.7 @adjust brightness 0.1", 1f),
            new FilterItem("Punch", R.drawable.a7icon, "@adjust contrast 1.3 @adjust saturation 1.4", 1f)
    };
}
