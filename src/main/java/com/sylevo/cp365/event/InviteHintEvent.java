package com.sylevo.cp365.event;

/** Sticky: status "0" when the invite row is to be hidden. */
public class InviteHintEvent {
    /**
     * Kept as a string, so compare it with "0", not with a number.
     */
    private final String status;

    public InviteHintEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
