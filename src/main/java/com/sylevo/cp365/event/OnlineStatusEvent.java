package com.sylevo.cp365.event;

/** The user's online state was set back to offline. */
public class OnlineStatusEvent {
}
