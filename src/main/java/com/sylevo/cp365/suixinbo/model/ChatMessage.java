package com.sylevo.cp365.suixinbo.model;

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
}
