package com.sylevo.cp365.suixinbo.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Reads the typed custom message an IM message carries. */
public class CustomMessageParser {

    /** The message as a CustomMessage (a TypedCustomMessage for the call types), or null when it carries none of the known types. */
    public static CustomMessage parse(TIMMessage message) {
        // Only the first element decides the type. A message with no elements, or with any other
        // first element, gives null.
        if (message.getElementCount() == 0 || !(message.getElement(0) instanceof TIMCustomElem)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(((TIMCustomElem) message.getElement(0)).getData(), StandardCharsets.UTF_8));
            // optInt gives 0 when userAction is missing or not a number. No type has 0, so the
            // result is INVALID and then null.
            CustomMessage.MessageType type = CustomMessage.MessageType.of(json.optInt("userAction"));
            // A missing actionParam becomes "".
            String param = json.optString("actionParam");
            if (type == CustomMessage.MessageType.GIFT_L || type == CustomMessage.MessageType.PERMISSION) {
                return new TypedCustomMessage(type, param, message);
            }
            return type == CustomMessage.MessageType.INVALID ? null : new CustomMessage(type, param, message);
        } catch (Exception e) {
            return null;
        }
    }
}
