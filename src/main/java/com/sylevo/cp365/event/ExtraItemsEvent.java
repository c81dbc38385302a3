package com.sylevo.cp365.event;

/** Sticky: status "1" when the user's menu gets the anchor's extra rows. */
public class ExtraItemsEvent {
    /**
     * Kept as a string, so compare it with "1", not with a number.
     */
    private final String status;

    public ExtraItemsEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
