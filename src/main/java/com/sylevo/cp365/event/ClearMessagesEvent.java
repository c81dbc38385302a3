package com.sylevo.cp365.event;

/** Asks the open conversation screen to empty its message list. */
public class ClearMessagesEvent {
}
