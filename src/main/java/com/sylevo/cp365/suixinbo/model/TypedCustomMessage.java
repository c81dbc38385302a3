package com.sylevo.cp365.suixinbo.model;

import com.tencent.TIMMessage;

/** A custom message of a call: types GIFT_L (gift) and PERMISSION (permission hint). */
public class TypedCustomMessage extends CustomMessage {

    /** A new message to send; the icons are the peer's and this user's avatars. */
    public TypedCustomMessage(MessageType type, String actionParam, String otherIcon, String myIcon) {
        // Builds the same JSON element as CustomMessage; only the Java class differs.
        super(type, actionParam, otherIcon, myIcon);
    }

    /**
     * Package-private, so received ones are built within the model package, as by
     * CustomMessageParser.
     */
    TypedCustomMessage(MessageType type, String actionParam, TIMMessage message) {
        super(type, actionParam, message);
    }
}
