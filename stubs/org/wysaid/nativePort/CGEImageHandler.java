// Stand-in for the GPU filter library's image handler: runs the "@adjust" steps of a config on
// the CPU, then mixes the result with the original by the intensity.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class CGEImageHandler {
    private Bitmap source;
    private String config = "";
    private float intensity = 1f;
    private Bitmap result;

    public boolean initWithBitmap(Bitmap bitmap) {
        source = bitmap;
        // Always true here, whereas the library's initWithBitmap reports whether its native setup
        // succeeded.
        return true;
    }

    /** Steps look like "@adjust brightness 0.2 @adjust contrast 1.3", applied in order. */
    public void setFilterWithConfig(String config) {
        this.config = config;
    }

    /** 0 keeps the original, 1 gives the full effect. */
    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void processFilters() {
        // the "@adjust name value" steps, parsed once for all pixels
        String[] words = config.trim().split("\\s+");
        List<String> names = new ArrayList<>();
        List<Float> values = new ArrayList<>();
        for (int i = 0; i + 2 < words.length; i++) {
            // Only @adjust brightness, contrast and saturation change pixels here, and other rules
            // are skipped, whereas the library also applies rules such as @curve and @blend.
            if (words[i].equals("@adjust")) {
                names.add(words[i + 1]);
                values.add(Float.parseFloat(words[i + 2]));
            }
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] c = new float[3];
        for (int p = 0; p < pixels.length; p++) {
            int argb = pixels[p];
            c[0] = (argb >> 16) & 0xff;
            c[1] = (argb >> 8) & 0xff;
            c[2] = argb & 0xff;
            for (int i = 0; i < names.size(); i++) {
                adjust(c, names.get(i), values.get(i));
            }
            int r = mix((argb >> 16) & 0xff, c[0]);
            int g = mix((argb >> 8) & 0xff, c[1]);
            int b = mix(argb & 0xff, c[2]);
            pixels[p] = (argb & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public Bitmap getResultBitmap() {
        return result;
    }

    private static void adjust(float[] c, String name, float v) {
        float lum = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
        for (int k = 0; k < 3; k++) {
            if (name.equals("brightness")) {
                c[k] += v * 255;
            } else if (name.equals("contrast")) {
                c[k] = 128 + (c[k] - 128) * v;
            } else if (name.equals("saturation")) {
                c[k] = lum + (c[k] - lum) * v;
            }
            c[k] = Math.max(0, Math.min(255, c[k]));
        }
    }

    private int mix(int original, float filtered) {
        return Math.round(original + (filtered - original) * intensity);
    }
}
