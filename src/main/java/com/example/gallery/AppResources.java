/*
 * Re-exports the app's resource ids, layouts, strings and menu as constants under
 * com.example.gallery, grouped in one nested holder per resource kind. The picker's classes name
 * resources through these holders rather than through the app's R, so a resource the picker starts
 * using must be added here in the holder of its kind.
 */
package com.example.gallery;

import com.TorvaLor.PhotoBlendCollage.R;

/**
 * The app's resource ids used by the gallery package.
 */
public final class AppResources {

    /**
     * View ids found in the picker's screens and in its adapter cells.
     */
    public static final class Ids {
        public static final int action_done = R.id.action_done;
        public static final int content_main = R.id.content_main;
        public static final int progressBar = R.id.progressBar;
        public static final int recyclerView = R.id.recyclerView;
        public static final int recyclerViewSelected = R.id.recyclerViewSelected;
        public static final int toolbar = R.id.toolbar;
        public static final int txtNoItems = R.id.txtNoItems;
        // Adapter cells
        public static final int imgThumb = R.id.imgThumb;
        public static final int txtName = R.id.txtName;
        public static final int txtCount = R.id.txtCount;
        public static final int viewSelected = R.id.viewSelected;
    }

    /**
     * Layout ids; the three gallery_item layouts are the cell layouts the adapters inflate.
     */
    public static final class Layouts {
        public static final int activity_gallery = R.layout.activity_gallery;
        public static final int frag_photos = R.layout.frag_photos;
        public static final int gallery_item_folder = R.layout.gallery_item_folder;
        public static final int gallery_item_photo = R.layout.gallery_item_photo;
        public static final int gallery_item_selected = R.layout.gallery_item_selected;
    }

    public static final class Strings {
        public static final int gallery = R.string.gallery;
        public static final int permission_denied = R.string.permission_denied;
        public static final int select_count_images = R.string.select_count_images;
        public static final int select_images = R.string.select_images;
        public static final int selected_count = R.string.selected_count;
    }

    public static final class Menus {
        public static final int menu_gallery = R.menu.menu_gallery;
    }
}
