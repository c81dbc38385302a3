package com.sylevo.cp365.event;

/** A missed or rejected call in a chat was tapped: call that peer (IM identifier) again. */
public class RejectCallEvent {
    /**
     * Stored as given, and nothing here checks it.
     */
    private final String identify;

    public RejectCallEvent(String identify) {
        this.identify = identify;
    }

    public String getIdentify() {
        return identify;
    }
}
