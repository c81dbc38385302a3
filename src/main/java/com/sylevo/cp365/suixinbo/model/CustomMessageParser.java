package com.sylevo.cp365.suixinbo.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Reads the typed custom message an IM message carries. */
public class CustomMessageParser {

    /** The message as a TypedCustomMessage, or null when it carries none of the known types. */
    public static CustomMessage parse(TIMMessage message) {
        if (message.getElementCount() == 0 || !(message.getElement(0) instanceof TIMCustomElem)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(((TIMCustomElem) message.getElement(0)).getData(), StandardCharsets.UTF_8));
            TypedCustomMessage.MessageType type = TypedCustomMessage.MessageType.of(json.optInt("userAction"));
            return type == null ? null : new TypedCustomMessage(type, message);
        } catch (Exception e) {
            return null;
        }
    }
}
