// Stand-in for the device's media store, which Robolectric lacks: its images and video tables
// list the files found under external storage.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Register with Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). Selections
 * are ignored. Ids are handed out by this instance as files are first listed or inserted.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "webm");
    private static final String[] COLUMNS = {"_id", "_display_name", "datetaken", "_data",
            "bucket_display_name", "_size", "width", "height", "bucket_id"};
    // the path of id n is paths.get(n - 1)
    private final ArrayList<String> paths = new ArrayList<>();
    private final HashMap<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            projection = COLUMNS;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // content://media/external/images/media[/<id>] or .../video/media[/<id>]
        final boolean image = "images".equals(uri.getPathSegments().get(1));
        List<File> files = new ArrayList<>();
        if (uri.getPathSegments().size() > 3) {
            // An id this instance never handed out makes paths.get throw, whereas the real media
            // provider returns an empty cursor.
            files.add(new File(paths.get((int) ContentUris.parseId(uri) - 1)));
        } else {
            scan(Environment.getExternalStorageDirectory(), image ? IMAGE_TYPES : VIDEO_TYPES, files);
        }
        if (sortOrder != null) {
            // "column" or "column ASC|DESC"
            final String[] order = sortOrder.trim().split("\\s+");
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    int c = ((Comparable) value(a, order[0], image)).compareTo(value(b, order[0], image));
                    return order.length > 1 && order[1].equalsIgnoreCase("DESC") ? -c : c;
                }
            });
        }
        for (File file : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = value(file, projection[i], image);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    // Reserves Pictures/<title>_<n>.jpg under external storage; the caller writes the file.
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // The uri and every value but title are ignored, so even a video uri gets a .jpg in
        // Pictures; the real provider places the item by both.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file;
        int n = 0;
        do {
            n++;
            file = new File(dir, values.getAsString("title") + "_" + n + ".jpg");
        } while (file.exists() || ids.containsKey(file.getAbsolutePath()));
        return ContentUris.withAppendedId(uri, idFor(file.getAbsolutePath()));
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every uri, whereas the real provider gives the item's MIME type.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes no row and returns 0, unlike the real provider.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes neither row nor file and returns 0, unlike the real provider.
        return 0;
    }

    // Adds the files under dir with one of the extensions, in path order.
    private static void scan(File dir, List<String> types, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (child.isDirectory()) {
                scan(child, types, out);
            } else if (types.contains(name.substring(name.lastIndexOf('.') + 1))) {
                out.add(child);
            }
        }
    }

    private long idFor(String path) {
        Long id = ids.get(path);
        if (id == null) {
            paths.add(path);
            id = (long) paths.size();
            ids.put(path, id);
        }
        return id;
    }

    // The value of one column for a file; null for columns not listed in COLUMNS.
    private Object value(File file, String column, boolean image) {
        switch (column) {
            case "_id":
                return idFor(file.getAbsolutePath());
            case "_display_name":
                return file.getName();
            case "datetaken":
                return file.lastModified();
            case "_data":
                return file.getAbsolutePath();
            case "bucket_display_name":
                return file.getParentFile().getName();
            case "_size":
                return file.length();
            case "width":
            case "height":
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                if (image && file.isFile()) {
                    BitmapFactory.decodeFile(file.getPath(), options);
                }
                return Math.max(0, column.equals("width") ? options.outWidth : options.outHeight);
            case "bucket_id":
                return file.getParent().hashCode();
            default:
                return null;
        }
    }
}
