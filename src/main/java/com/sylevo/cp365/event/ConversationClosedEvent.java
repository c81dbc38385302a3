package com.sylevo.cp365.event;

/** A conversation screen closed; position is the list row it was opened from (-1 if none). */
public class ConversationClosedEvent {
    private final String screen;
    /**
     * -1 means no list row, so check for it before using position as an index.
     */
    private final int position;

    public ConversationClosedEvent(String screen, int position) {
        this.screen = screen;
        this.position = position;
    }

    public String getScreen() {
        return screen;
    }

    public int getPosition() {
        return position;
    }
}
