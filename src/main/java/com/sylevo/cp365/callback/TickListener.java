package com.sylevo.cp365.callback;

/** Called on the main thread when a timer fires. */
public interface TickListener {
    /**
     * Runs on the main thread, so keep the work short.
     */
    void onTick(long tick);
}
