package com.sylevo.cp365.event;

/** Gold the server granted with a first login. */
public class ActivityGoldEvent {
    /**
     * Kept as the server's string and never parsed here.
     */
    private final String activityGold;

    public ActivityGoldEvent(String activityGold) {
        this.activityGold = activityGold;
    }

    public String getActivityGold() {
        return activityGold;
    }
}
