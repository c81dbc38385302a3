package com.sylevo.cp365.suixinbo.model;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/** A text message of a one-to-one chat. */
public class TextMessage extends ChatMessage {

    /** A new message of the text to send; the icons are the peer's and this user's (the receiver shows its own). */
    public TextMessage(CharSequence text, String otherIcon, String myIcon) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        // The text is copied at construction, so later edits of the source do not change the
        // message.
        elem.setText(text.toString());
        message.addElement(elem);
        // Read back from the element, so the line shows exactly what is sent.
        setContent(elem.getText());
    }

    /** A text message sent or received. */
    TextMessage(TIMMessage message, TIMTextElem elem) {
        this.message = message;
        setContent(elem.getText());
    }
}
