// Stand-in for the Tencent IM SDK: one conversation (C2C with a peer, or a group). No IM cloud is
// present: the messages sent and received are kept here in memory, oldest first, with the read
// mark and the draft; results are answered on the main looper like the real service.
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    /** Error code for a call made while no user is logged in. */
    public static final int ERR_NOT_LOGGED_IN = 6014;
    /** Error code for a text holding a word the IM cloud refuses. */
    public static final int ERR_DIRTY_WORDS = 80001;

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int readCount;
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends as the logged-in user: the message is kept here and handed back on success; a C2C
     * message also lands, unread, in the peer's own conversation with this user.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        if (TextUtils.isEmpty(me)) {
            msg.deliver(this, me, null, true, TIMMessageStatus.SendFail);
            main.post(() -> callBack.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMTextElem
                    && TIMManager.getInstance().hasDirtyWord(((TIMTextElem) msg.getElement(i)).getText())) {
                msg.deliver(this, me, new TIMUserProfile(me, me), true, TIMMessageStatus.SendFail);
                main.post(() -> callBack.onError(ERR_DIRTY_WORDS, "text has dirty words"));
                return;
            }
        }
        msg.deliver(this, me, new TIMUserProfile(me, me), true, TIMMessageStatus.SendSucc);
        messages.add(msg);
        if (type == TIMConversationType.C2C) {
            TIMMessage copy = new TIMMessage();
            for (int i = 0; i < msg.getElementCount(); i++) {
                copy.addElement(msg.getElement(i));
            }
            TIMManager.getInstance().conversationOf(peer, type, me).receive(copy, me, me);
        }
        main.post(() -> callBack.onSuccess(msg));
    }

    /**
     * History paging: up to count messages older than lastMsg (the newest ones when lastMsg is
     * null), newest first.
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
        if (end < 0) {
            end = messages.size();
        }
        final List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) {
            page.add(messages.get(i));
        }
        main.post(() -> callBack.onSuccess(page));
    }

    /** Marks every message up to lastRead (all of them when null) as read. */
    public void setReadMessage(TIMMessage lastRead, final TIMCallBack callBack) {
        int index = lastRead == null ? messages.size() - 1 : messages.indexOf(lastRead);
        readCount = Math.max(readCount, index + 1);
        if (callBack != null) {
            main.post(callBack::onSuccess);
        }
    }

    /** Messages from the peer after the read mark. */
    public long getUnreadMessageNum() {
        long unread = 0;
        for (int i = readCount; i < messages.size(); i++) {
            if (!messages.get(i).isSelf()) {
                unread++;
            }
        }
        return unread;
    }

    /** Keeps the draft; null clears it. */
    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    /** A message from the peer (or from another member of a group) arrives. */
    void receive(TIMMessage msg, String sender, String nickName) {
        msg.deliver(this, sender, new TIMUserProfile(sender, nickName), false, TIMMessageStatus.SendSucc);
        messages.add(msg);
    }
}
