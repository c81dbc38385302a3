// Stand-in for the Tencent IM SDK: a message of elements. No IM cloud is present: the
// conversation, sender and state are filled in when the message is sent or arrives.
package com.tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final List<TIMElem> elements = new ArrayList<>();
    private final long uniqueId = NEXT_ID.getAndIncrement();
    private TIMConversation conversation;
    private String sender = "";
    private TIMUserProfile senderProfile;
    private boolean self;
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    private TIMMessageOfflinePushSettings offlinePushSettings;

    /** Adds an element; 0 on success, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    /** The sender's profile, or null when the IM cloud has none for the sender. */
    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    /** Seconds since the epoch when the message was sent or received. */
    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    /** Marks the message as sent into (or received in) a conversation. */
    void deliver(TIMConversation conversation, String sender, TIMUserProfile profile, boolean self,
                 TIMMessageStatus status) {
        this.conversation = conversation;
        this.sender = sender;
        this.senderProfile = profile;
        this.self = self;
        this.status = status;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
