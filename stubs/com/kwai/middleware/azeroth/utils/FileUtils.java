/*
 * Stand-in for the maker's middleware library (com.kwai.middleware.azeroth), which no public registry
 * serves. Written from the project's calls only: it holds the common parameters the app gives at init.
 */
package com.kwai.middleware.azeroth.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public class FileUtils {
    /** The first line of the file, or null when it is empty. */
    public static String readFirstLine(File file, Charset charset) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
            return reader.readLine();
        }
    }

    public static void write(File file, CharSequence data, Charset charset, boolean append) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), charset)) {
            writer.append(data);
        }
    }
}
