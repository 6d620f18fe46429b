/*
 * Holds one media folder's name, cover path, items and count; the constructor leaves items null
 * and count at zero until they are filled.
 */
package com.example.gallery.model;

import java.util.ArrayList;

/**
 * A folder (media bucket): its name, cover image path, items and item count.
 */
public class FolderGroup {
    public String name;
    public String coverPath;
    public ArrayList<MediaItem> items;
    public int count;

    public FolderGroup(String name, String coverPath) {
        this.name = name;
        this.coverPath = coverPath;
    }
}
