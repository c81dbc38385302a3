package com.sylevo.cp365.event;

/** Asks the main tabs to move; type 1 = the online page of the Live tab. */
public class MainTabEvent {
    /**
     * A plain int, and nothing here checks it against the known codes.
     */
    private final int type;

    public MainTabEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
