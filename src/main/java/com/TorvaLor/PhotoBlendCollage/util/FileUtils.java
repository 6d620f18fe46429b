/*
 * Copies one file's bytes to another path in 8 KB chunks, creating or truncating the target and
 * closing both streams whether or not the copy fails.
 */
package com.TorvaLor.PhotoBlendCollage.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    // Copies the file at from to to, replacing what is there.
    public static void copyFile(String from, String to) throws IOException {
        // copying a file onto itself would empty it (e.g. tmp_photo.jpg picked from the gallery)
        if (new File(from).getCanonicalPath().equals(new File(to).getCanonicalPath())) {
            return;
        }
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, and 0 only for an empty buffer, which this
            // one never is.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
