package com.TorvaLor.PhotoBlendCollage.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.TorvaLor.PhotoBlendCollage.ui.UCropActivity;

/**
 * Builder class to ease Intent setup.
 */
public class UCrop {
    /**
     * A single Intent and Bundle per builder; every call below writes into them, so one builder
     * describes one crop request.
     */
    private Intent intent = new Intent();
    private Bundle bundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        // Both URIs are stored under fixed keys, and getOutput reads the destination back under
        // the same output key.
        bundle.putParcelable("com.TorvaLor.PhotoBlendCollage.InputUri", source);
        bundle.putParcelable("com.TorvaLor.PhotoBlendCollage.OutputUri", destination);
    }

    /**
     * Chain withAspectRatio and withOptions before toIntent or start, because toIntent copies the
     * bundle into the intent at the moment it is called.
     */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * Return destination Uri from crop result intent
     */
    public static Uri getOutput(Intent result) {
        // Returns null when the result intent carries no extra under the output key.
        return result.getParcelableExtra("com.TorvaLor.PhotoBlendCollage.OutputUri");
    }

    public static class Options {
        private final Bundle bundle = new Bundle();

        public Bundle getBundle() {
            return bundle;
        }

        public void setToolbarColor(int color) {
            bundle.putInt("com.TorvaLor.PhotoBlendCollage.ToolbarColor", color);
        }

        public void setToolbarTitle(String title) {
            bundle.putString("com.TorvaLor.PhotoBlendCollage.UcropToolbarTitleText", title);
        }

        public void setStatusBarColor(int statusBarColor) {
            bundle.putInt("com.TorvaLor.PhotoBlendCollage.StatusBarColor", statusBarColor);
        }

        public void setWidgetActiveColor(int widgetActiveColor) {
            bundle.putInt("com.TorvaLor.PhotoBlendCollage.UcropColorWidgetActive", widgetActiveColor);
        }
    }

    /**
     * Return intent to crop with.
     *
     * @param context activity context
     */
    public Intent toIntent(Context context) {
        intent.setClass(context, UCropActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Set an aspect ratio for crop bounds.
     *
     * @param x aspect ratio X
     * @param y aspect ratio Y
     */
    public UCrop withAspectRatio(float x, float y) {
        // Both values are always written together, so the X and Y keys are never set one without
        // the other.
        bundle.putFloat("com.TorvaLor.PhotoBlendCollage.AspectRatioX", x);
        bundle.putFloat("com.TorvaLor.PhotoBlendCollage.AspectRatioY", y);

        return this;
    }

    /**
     * Send set of cropping options to {@link UCropActivity}
     *
     * @param options - cropping options
     */
    public UCrop withOptions(Options options) {
        // Options keys that already exist here are overwritten by the Options values.
        bundle.putAll(options.getBundle());

        return this;
    }

    /**
     * Start cropping activity for result with the default request code.
     *
     * @param activity Activity to receive result
     */
    public void start(Activity activity) {
        // default request code
        startForResult(activity, 69);
    }

    /**
     * Send the crop Intent from an Activity
     *
     * @param activity    Activity to receive result
     * @param requestCode requestCode for result
     */
    public void startForResult(Activity activity, int requestCode) {
        // The result comes back to this activity's onActivityResult under requestCode; start uses
        // 69.
        activity.startActivityForResult(toIntent(activity), requestCode);
    }
}
