package com.base;

import java.util.Locale;

/**
 * 文件大小格式化
 */
public class SizeFormatUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Formats a byte count with 1024 steps, e.g. 512 gives "512B" and 1258291 gives "1.20MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + UNITS[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }
}
