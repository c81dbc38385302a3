package com.sylevo.cp365.suixinbo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The input panel at the foot of the chat screen.
 */
public class ConversationChatInput extends LinearLayout {

    public ConversationChatInput(Context context) {
        super(context);
    }

    public ConversationChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
