/*
 * Keeps small stateless UI helpers in one eagerly created instance. getInstance always returns
 * that same object, and the private constructor stops any other from being made. The methods only
 * read a context's display metrics or show a short Snackbar.
 */
package com.example.gallery.util;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Small UI helpers, shared through getInstance().
 */
public class UiHelper {
    private static final UiHelper INSTANCE = new UiHelper();

    private UiHelper() {
    }

    public static UiHelper getInstance() {
        return INSTANCE;
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
