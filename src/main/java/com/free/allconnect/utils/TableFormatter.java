package com.free.allconnect.utils;

/**
 * Fits a text to a column of the given width: cut, or padded with spaces.
 */
public class TableFormatter {

    public static String format(String text, int width) {
        // A null text becomes "null".
        String value = String.valueOf(text);
        if (value.length() >= width) {
            // Keeps width - 1 characters and a space so columns stay apart, e.g. "Singapore" at
            // width 5 gives "Sing ".
            return value.substring(0, width - 1) + " ";
        }
        StringBuilder sb = new StringBuilder(value);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
