package com.calvodex.ela.server.log.converters;

import java.text.DecimalFormat;

/**
 * A size in bytes as people read it: "512 Bytes", "1.5 KB", "2.25 MB", "1 GB".
 */
public class SizeDisplayConverter {

    private static final String[] UNITS = {"Bytes", "KB", "MB", "GB", "TB"};

    public static String convert(String bytes) {
        double size;
        try {
            size = Double.parseDouble(bytes);
        } catch (NumberFormatException | NullPointerException e) {
            return bytes;
        }
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(size) + " " + UNITS[unit];
    }
}
