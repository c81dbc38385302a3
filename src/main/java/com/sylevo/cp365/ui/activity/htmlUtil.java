package com.sylevo.cp365.ui.activity;

import android.text.Html;
import android.text.Spanned;

/** Small HTML snippets shown in text views. */
public class htmlUtil {

    public static Spanned fromHtml(String html) {
        // Newlines become <br> because HTML parsing reads them as spaces. A null html throws.
        return Html.fromHtml(html.replace("\n", "<br>"));
    }

    /** The text in a font tag of the given colour and size (px). */
    public static String fontText(String color, int size, String text) {
        return "<font color=\"" + color + "\" size=\"" + size + "\">" + text + "</font>";
    }
}
