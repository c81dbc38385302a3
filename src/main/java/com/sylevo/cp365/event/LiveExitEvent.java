package com.sylevo.cp365.event;

/** Answer of a live room to LiveCallStartEvent: whether it was left. */
public class LiveExitEvent {
    /**
     * Final, so the answer cannot change after the event is posted.
     */
    private final boolean success;

    public LiveExitEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
