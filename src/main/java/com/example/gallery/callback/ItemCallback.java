/*
 * Interface through which list taps report the tapped element.
 */
package com.example.gallery.callback;

/**
 * Called when a list item is tapped; item is the tapped element.
 */
public interface ItemCallback {
    void onItemSelected(Object item);
}
