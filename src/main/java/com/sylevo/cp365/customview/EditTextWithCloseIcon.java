package com.sylevo.cp365.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field with an icon that clears it.
 */
public class EditTextWithCloseIcon extends EditText {

    public EditTextWithCloseIcon(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one layout inflation uses.
     */
    public EditTextWithCloseIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
