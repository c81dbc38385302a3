package com.sylevo.cp365.event;

/** Location for the nearby list: type 1 = ready, 2 = check again. */
public class LiveStatusEvent {
    /**
     * A plain int, and nothing here limits it to 1 or 2.
     */
    private final int type;

    public LiveStatusEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
