/*
 * Stream helpers that read a Reader to text, write text to a file, and close streams while
 * ignoring close errors. Readers and writers are all closed through closeQuietly.
 */
package com.kwai.common.utils;

import java.io.Closeable;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;

public class IOUtils {

    /**
     * Reads the reader to its end and closes it.
     */
    public static String readAll(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        try {
            int n;
            // read gives -1 at the end, and otherwise the count of chars it filled; only that many
            // are appended.
            while ((n = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, n);
            }
        } finally {
            // The reader is closed even when read throws, and that exception still reaches the
            // caller.
            closeQuietly(reader);
        }
        return builder.toString();
    }

    /**
     * Writes the text to the file (appending or replacing); false when that fails.
     */
    public static boolean write(String path, String content, boolean append) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(path, append);
            writer.write(content);
            return true;
        } catch (IOException e) {
            // Failures, such as a folder in the path that does not exist, are printed and reported
            // as false.
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Accepts null, so finally blocks can call it when opening failed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
