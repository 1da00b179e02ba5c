/*
 * Packs files and folder trees into one zip archive. zip opens the output and hands each existing
 * source to add, which recurses into folders and names each entry by its path under the source's
 * own name.
 */
package com.kwai.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips the files and folders (with their contents, under their own names) into zipFile;
     * missing sources are skipped. False when writing fails.
     */
    public static boolean zip(File[] sources, File zipFile) {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File source : sources) {
                // Null or missing sources are skipped rather than failing the whole archive.
                if (source != null && source.exists()) {
                    add(out, source, source.getName());
                }
            }
            // Closed here so that errors while finishing the archive still give false. The second
            // close in finally does nothing.
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // A folder gets its own entry ending in "/", so empty folders stay in the archive.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            // listFiles gives null for an unreadable folder, whose entry is then kept without
            // content.
            if (children != null) {
                for (File child : children) {
                    // Entry names grow with the path: a folder logs holding a.txt gives
                    // "logs/a.txt".
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The input is closed even when copying fails; that error still reaches zip, which
            // then returns false.
            IOUtils.closeQuietly(in);
        }
        out.closeEntry();
    }
}
