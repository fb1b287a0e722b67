/*
 * Reads and writes whole text files as UTF-8: readTextFile collects every byte before decoding,
 * and writeTextFile overwrites the file with the encoded string.
 */
package com.zalratec.xdkk.ydq.app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文本文件的读写 (UTF-8), used for the page caches of CacheUtils.
 */
public class FileUtils {

    public static String readTextFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after the last read keeps intact a multi-byte character that is split
            // across two 8192-byte chunks.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Replaces the whole content of the file.
     */
    public static void writeTextFile(File file, String text) throws IOException {
        // Opening without append empties an existing file and creates a missing one, but its
        // folder must already exist.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
