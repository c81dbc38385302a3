package com.sylevo.cp365.suixinbo.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/** Reads an IM message of a one-to-one chat. */
public class MessageParser {

    /**
     * A TextMessage or CustomMessage (INVALID when its data is none of the known types), or null for
     * a message of any other element.
     */
    public static ChatMessage parse(TIMMessage message) {
        // Only the first element decides the kind of message.
        if (message.getElement(0) instanceof TIMTextElem) {
            return new TextMessage(message, (TIMTextElem) message.getElement(0));
        }
        if (message.getElement(0) instanceof TIMCustomElem) {
            CustomMessage custom = CustomMessageParser.parse(message);
            // Unlike CustomMessageParser, an unknown or unreadable custom message still gives a
            // line: INVALID, with empty payload and content.
            return custom != null ? custom : new CustomMessage(CustomMessage.MessageType.INVALID, "", message);
        }
        return null;
    }
}
