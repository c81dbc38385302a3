/*
 * isEmpty treats null, "" and whitespace-only toString() results alike, and trimText passes null
 * through.
 */
package com.windo.common.util;

public class StringUtil {

    public static String trimText(String text) {
        return text == null ? null : text.trim();
    }

    public static boolean isEmpty(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }
}
