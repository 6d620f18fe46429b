/*
 * Holds a filter's config of adjust steps and an intensity, and derives the config actually
 * applied by moving each step's value from its no-effect level toward the configured value. update
 * runs in the constructor and must be called again after settings or the config change, because
 * effectiveConfig is not rebuilt on its own.
 */
package com.TorvaLor.PhotoBlendCollage.model;

/**
 * One filter: a config of "@adjust NAME VALUE" steps and the intensity (settings) to apply it at.
 */
public class FilterItem {
    public String name;
    public int iconResId;
    /** Intensity, 0 = no effect, 1 = the config's full effect. */
    public float settings;
    /** The config with every step scaled by settings; rebuilt by update(). */
    public String effectiveConfig;
    private String config;

    public FilterItem(String name, int iconResId, String config, float settings) {
        this.name = name;
        this.iconResId = iconResId;
        this.config = config;
        this.settings = settings;
        update();
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /** Rebuilds effectiveConfig from config and settings; call after changing either. */
    public void update() {
        // Words that are not @adjust or its two operands are skipped; an empty config splits to
        // one empty word, so the loop never runs and effectiveConfig is empty.
        String[] words = config.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 2 < words.length; i++) {
            if (words[i].equals("@adjust")) {
                float v = Float.parseFloat(words[i + 2]);
                // Brightness has no effect at 0, contrast and saturation at 1.
                float none = words[i + 1].equals("brightness") ? 0f : 1f;
                if (out.length() > 0) {
                    out.append(' ');
                }
                // Example: contrast 1.4 at settings 0.5 gives 1 + 0.4 * 0.5 = 1.2, and brightness
                // 0.2 at 0.5 gives 0 + 0.2 * 0.5 = 0.1.
                out.append("@adjust ").append(words[i + 1]).append(' ')
                        .append(none + (v - none) * settings);
            }
        }
        effectiveConfig = out.toString();
    }
}
