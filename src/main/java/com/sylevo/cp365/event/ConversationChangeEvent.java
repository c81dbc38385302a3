package com.sylevo.cp365.event;

/** A tapped push opens a chat with another partner than the one last opened from a push. */
public class ConversationChangeEvent {
    /**
     * Stored as given; the nickname is the only data the event carries.
     */
    private final String nickName;

    public ConversationChangeEvent(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
