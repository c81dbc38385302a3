package com.sylevo.cp365.suixinbo.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A message carried by an IM custom element: the UTF-8 JSON {"userAction":code,"actionParam":payload}
 * where the code names the type. The content is the line the chat shows for it.
 */
public class CustomMessage extends ChatMessage {

    /**
     * Codes must stay unique, as of returns the first match. A received -1 also reads as INVALID.
     */
    public enum MessageType {
        GIFT(1, "[礼物]"), BURN(2, "[阅后即焚照片]"), VIDEO(3, "[视频通话]"), VOICE(4, "[语音]"), GAME(5, "[游戏邀请]"),
        ORDERMSG(6, ""), GAME_RESULT(7, "[游戏结果]"), TYPING(14, ""), INVALID(-1, ""),
        GIFT_L(103, "[礼物]"), PERMISSION(105, "");

        final int userAction;
        final String label;

        MessageType(int userAction, String label) {
            this.userAction = userAction;
            this.label = label;
        }

        /**
         * Never null: any unknown code gives INVALID.
         */
        static MessageType of(int userAction) {
            for (MessageType type : values()) {
                if (type.userAction == userAction) {
                    return type;
                }
            }
            return INVALID;
        }
    }

    private MessageType type;
    private String payload;

    /** A new message to send; the icons are the peer's and this user's (the receiver shows its own). */
    public CustomMessage(MessageType type, String payload, String otherIcon, String myIcon) {
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        try {
            // With a null payload, org.json drops actionParam from the object. JSONException is
            // rethrown unchecked.
            elem.setData(new JSONObject().put("userAction", type.userAction).put("actionParam", payload)
                    .toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        message.addElement(elem);
        setType(type);
        setPayload(payload);
    }

    /** A message sent or received, as read by CustomMessageParser. */
    CustomMessage(MessageType type, String payload, TIMMessage message) {
        // Wraps the given message without touching its elements.
        this.message = message;
        setType(type);
        setPayload(payload);
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        // The content always becomes the type's label, replacing any content set before.
        this.type = type;
        setContent(type.label);
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
