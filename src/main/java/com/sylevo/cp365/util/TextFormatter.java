package com.sylevo.cp365.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

/** Html text for server messages, with coloured and sized parts made by {@link #colorText}. */
public class TextFormatter {

    /** Marks where an open size tag started. */
    private static class SizeMark {
    }

    /**
     * Html hands unknown tags such as textsize24 to this handler without their attributes. That is
     * why the size is written into the tag name.
     */
    private static final Html.TagHandler SIZES = new Html.TagHandler() {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (!tag.startsWith("textsize")) {
                return;
            }
            if (opening) {
                // A zero-length SPAN_MARK_MARK stays in front of the text appended after it, so it
                // records where the sized part starts.
                output.setSpan(new SizeMark(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
                return;
            }
            SizeMark[] marks = output.getSpans(0, output.length(), SizeMark.class);
            if (marks.length > 0) {
                // The mark opened last is taken, so nested size tags close innermost first.
                SizeMark mark = marks[marks.length - 1];
                int start = output.getSpanStart(mark);
                output.removeSpan(mark);
                // "textsize24" gives 24 px; a missing or bad number gives 0.
                int px = NumberUtil.parseInt(tag.substring("textsize".length()), 0);
                // EXCLUSIVE_EXCLUSIVE stops text appended after the closing tag from taking this
                // size.
                output.setSpan(new AbsoluteSizeSpan(px), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    };

    public CharSequence fromHtml(String html) {
        return Html.fromHtml(html, null, SIZES);
    }

    /** The text in this colour (#rrggbb) and size in pixels, as Html for {@link #fromHtml}. */
    public String colorText(String color, int sizePx, String text) {
        // colorText("#ff0000", 30, "5") gives <font
        // color="#ff0000"><textsize30>5</textsize30></font>. The colour and text go in unescaped,
        // so a < or & in the text is read as markup.
        return "<font color=\"" + color + "\"><textsize" + sizePx + ">" + text + "</textsize" + sizePx + "></font>";
    }
}
