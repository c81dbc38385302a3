package com.sylevo.cp365.event;

/** A call is being accepted: an open live room should close and answer with LiveExitEvent. */
public class LiveCallStartEvent {
}
