/*
 * Small bitmap helpers: prepareBitmap normalises the pixel format, loadBitmap decodes a file,
 * saveBitmap writes a JPEG into the app's folder under Pictures and returns its path, and
 * refreshGallery asks the media scanner to index a path. The path saveBitmap returns lies under
 * external storage, so it suits both refreshGallery and FilePathResolver.shareFile.
 */
package com.TorvaLor.PhotoBlendCollage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Loads, converts and saves bitmaps.
public class ImageUtils {
    /**
     * No state is held; the static prepareBitmap needs no instance at all.
     */
    private static final ImageUtils instance = new ImageUtils();

    public static ImageUtils getInstance() {
        return instance;
    }

    // The bitmap itself when it is ARGB_8888, else a mutable ARGB_8888 copy.
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        // The copy is mutable so it can be drawn on; an input already in ARGB_8888 is returned as
        // it is and may be immutable.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    // null when the file cannot be read as an image
    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes a JPEG (quality 100) to Pictures/PhotoBlendCollage/name, or IMG_<time>.jpg when name
     * is null, and returns its absolute path; null when it could not be written. Pictures is taken
     * under getExternalStorageDirectory (on a device the same folder as
     * getExternalStoragePublicDirectory gives, not so under Robolectric) so that the FileProvider's
     * external-path and the media store both cover the file.
     */
    public String saveBitmap(Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_PICTURES + "/PhotoBlendCollage");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream throws
        // and null is returned.
        dir.mkdirs();
        // The time-based name keeps unnamed saves apart, while a given name replaces any existing
        // file of that name.
        File file = new File(dir, name != null ? name : "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    // Lets the media scanner add the file to the gallery.
    public void refreshGallery(Context context, String path) {
        // Null mime types leave the type to the scanner, and with no callback the file may appear
        // in the gallery only some time after this returns.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
