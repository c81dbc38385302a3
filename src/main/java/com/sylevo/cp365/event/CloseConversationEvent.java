package com.sylevo.cp365.event;

/** Asks the open conversation screen to close. */
public class CloseConversationEvent {
}
