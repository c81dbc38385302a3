package com.sylevo.cp365.util;

public class NumberUtil {

    /** The number in the text, or the fallback when it is empty or not a whole number. */
    public static int parseInt(String text, int fallback) {
        try {
            // Surrounding spaces are allowed: " 12 " gives 12. "1.5" and values outside the int
            // range give the fallback.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
