// Stand-in for the LinkedME deep-link SDK: holds whether a pending deep link may open its
// page at once. No deep-link service is present, so no link ever arrives.
package com.microquation.linkedme.android;

public class LinkedME {

    private static LinkedME instance;

    private boolean immediate;

    public static synchronized LinkedME getInstance() {
        if (instance == null) {
            instance = new LinkedME();
        }
        return instance;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }
}
