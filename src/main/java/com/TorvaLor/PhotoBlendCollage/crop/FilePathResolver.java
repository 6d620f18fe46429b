/*
 * Resolves a file or media uri to a filesystem path, and sends a file to another app as a content
 * uri granted for reading. The per-app share methods all go through shareToApp, which checks that
 * the target package is installed before shareFile builds an ACTION_SEND intent. shareFile can
 * also be called directly with a null package to open a chooser instead. The class holds no state,
 * so the instance from getInstance carries nothing between calls.
 */
package com.TorvaLor.PhotoBlendCollage.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;

// Turns media uris into file paths and shares files with other apps.
public class FilePathResolver {
    /**
     * Created eagerly; the class has no fields, so sharing this one instance shares no state.
     */
    private static final FilePathResolver instance = new FilePathResolver();

    public static FilePathResolver getInstance() {
        return instance;
    }

    // The file path of a file:// uri or of a media store item (its _data column).
    public static String getPath(Context context, Uri uri) {
        // A file uri already carries the path, so no query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other uri is queried for the _data column alone; the first row gives the path, and a
        // result with no rows gives null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        // Closed before returning, on both the found and the empty branch.
        cursor.close();
        return path;
    }

    /**
     * Sends the file through the app's FileProvider to packageName, or through a chooser when
     * packageName is null. The file must lie under external storage (res/xml/file_paths.xml).
     */
    public void shareFile(Context context, String path, String packageName, String mimeType) {
        // getUriForFile maps the path to a content uri under this authority, which must match the
        // provider declared for the app; a path outside the provider's configured folders makes it
        // throw.
        Uri uri = FileProvider.getUriForFile(context, "com.TorvaLor.PhotoBlendCollage.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
            context.startActivity(intent);
        } else {
            context.startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    /**
     * Each shareTo method only supplies a fixed package name and the label used in the
     * not-installed message.
     */
    public void shareToInstagram(Activity activity, String path, View view, String mimeType) {
        shareToApp(activity, path, view, mimeType, "com.instagram.android", "Instagram");
    }

    public void shareToTwitter(Activity activity, String path, View view, String mimeType) {
        shareToApp(activity, path, view, mimeType, "com.twitter.android", "Twitter");
    }

    public void shareToFacebook(Activity activity, String path, View view, String mimeType) {
        shareToApp(activity, path, view, mimeType, "com.facebook.katana", "Facebook");
    }

    public void shareToAllo(Activity activity, String path, View view, String mimeType) {
        shareToApp(activity, path, view, mimeType, "com.google.android.apps.fireball", "Allo");
    }

    public void shareToMessenger(Activity activity, String path, View view, String mimeType) {
        shareToApp(activity, path, view, mimeType, "com.facebook.orca", "Messenger");
    }

    public void shareToWhatsapp(Activity activity, String path, View view, String mimeType) {
        shareToApp(activity, path, view, mimeType, "com.whatsapp", "WhatsApp");
    }

    // Shares to the app when it is installed, else says on a Snackbar over view that it is not.
    private void shareToApp(Activity activity, String path, View view, String mimeType,
                            String packageName, String appName) {
        try {
            // Used only as an installed check: a missing package throws NameNotFoundException, and
            // the method returns after the Snackbar without sharing.
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Snackbar.make(view, appName + " is not installed", Snackbar.LENGTH_SHORT).show();
            return;
        }
        shareFile(activity, path, packageName, mimeType);
    }
}
