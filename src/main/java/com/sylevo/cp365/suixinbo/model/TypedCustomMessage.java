package com.sylevo.cp365.suixinbo.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A custom message of a call: its element holds the UTF-8 JSON {"userAction":code,"actionParam":...}
 * where the code names the type (103 gift, 105 permission hint).
 */
public class TypedCustomMessage extends CustomMessage {

    public enum MessageType {
        GIFT_L(103), PERMISSION(105);

        final int userAction;

        MessageType(int userAction) {
            this.userAction = userAction;
        }

        static MessageType of(int userAction) {
            for (MessageType type : values()) {
                if (type.userAction == userAction) {
                    return type;
                }
            }
            return null;
        }
    }

    private final MessageType type;

    /** A new message to send; the icons are the peer's and this user's avatars. */
    public TypedCustomMessage(MessageType type, String actionParam, String otherIcon, String myIcon) {
        this.type = type;
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        try {
            elem.setData(new JSONObject().put("userAction", type.userAction).put("actionParam", actionParam)
                    .toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        message.addElement(elem);
    }

    TypedCustomMessage(MessageType type, TIMMessage message) {
        this.type = type;
        this.message = message;
    }

    public MessageType getType() {
        return type;
    }
}
