package com.sylevo.cp365.event;

/** The input asks to send its text. */
public class SendTextEvent {
}
