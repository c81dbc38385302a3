package com.sylevo.cp365.suixinbo.model;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageOfflinePushSettings;

import java.nio.charset.StandardCharsets;

/** One line of the chat shown over a call or room: sender, text and the sender's badges. */
public class ChatMessage {
    private String senderName;
    private String content;
    private String level;
    private String official;
    private String vip;
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setType(int type) {
        this.type = type;
    }

    // ---- IM message of a one-to-one chat ----

    protected TIMMessage message;
    private TIMMessage previousMessage;
    private String warning;

    /** The IM message this line shows. */
    public TIMMessage getMessage() {
        return message;
    }

    /** The message shown above this one (null for the first): the time is shown when they are 5 minutes apart. */
    public void setPreviousMessage(TIMMessage previousMessage) {
        this.previousMessage = previousMessage;
    }

    public boolean hasTime() {
        // Timestamps are in seconds, and the gap must exceed 300. 10:00:00 then 10:05:01 shows the
        // time; exactly 10:05:00 does not.
        return previousMessage == null || message.timestamp() - previousMessage.timestamp() > 300;
    }

    /** A warning shown under the message, such as a refusal by the IM. */
    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getWarning() {
        return warning;
    }

    /** Offline push of this message: its content, and the app's package to open on a tap. */
    public TIMMessageOfflinePushSettings buildOfflinePushSettings(String packageName) {
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setEnabled(true);
        // For a custom message this is its type's label, empty for some types.
        settings.setDescr(getContent());
        // The package name travels as UTF-8 bytes in the push's ext.
        settings.setExt(packageName.getBytes(StandardCharsets.UTF_8));
        return settings;
    }

    /** Lets go of the message it links to once it leaves the list. */
    public void release() {
        // Only the link to the previous message is dropped; the message itself stays.
        previousMessage = null;
    }
}
