/*
 * Listens to all new IM messages from construction until onDestroy, so the two calls must be
 * paired or the presenter stays registered. A message is kept only when it belongs to a group
 * conversation whose peer equals the group id RoomManager holds at that moment. Each element of a
 * kept message is then handed on separately.
 */
package com.sylevo.cp365.suixinbo.presenter;

import android.content.Context;

import com.sylevo.cp365.suixinbo.model.RoomManager;
import com.sylevo.cp365.suixinbo.presenter.view.ChatEventListener;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Routes the messages of the call's IM group to the screen: text lines to onTextMessage and the
 * server's floating-screen notices (custom JSON with a "type") to onScreenMessage.
 */
public class CallPresenter implements TIMMessageListener {
    private final ChatEventListener listener;

    public CallPresenter(Context context, ChatEventListener listener, int roomType) {
        this.listener = listener;
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            // The group id is read for every message, so a changed room takes effect at once;
            // messages of one-to-one chats are skipped.
            if (message.getConversation().getType() != TIMConversationType.Group
                    || !message.getConversation().getPeer().equals(RoomManager.getImGroupId())) {
                continue;
            }
            for (int i = 0; i < message.getElementCount(); i++) {
                if (message.getElement(i) instanceof TIMTextElem) {
                    TIMUserProfile profile = message.getSenderProfile();
                    // The sender's nickname is used when the profile is present, otherwise the
                    // sender id; the last three arguments are always empty.
                    listener.onTextMessage(((TIMTextElem) message.getElement(i)).getText(),
                            profile != null ? profile.getNickName() : message.getSender(), "", "", "");
                } else if (message.getElement(i) instanceof TIMCustomElem) {
                    String json = new String(((TIMCustomElem) message.getElement(i)).getData(), StandardCharsets.UTF_8);
                    // This is a plain substring test: any JSON text containing the key "type"
                    // passes, without parsing.
                    if (json.contains("\"type\"")) {
                        listener.onScreenMessage(json);
                    }
                }
            }
        }
        return false;
    }

    public void onDestroy() {
        TIMManager.getInstance().removeMessageListener(this);
    }
}
