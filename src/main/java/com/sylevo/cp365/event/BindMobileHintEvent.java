package com.sylevo.cp365.event;

/** The user sent a message without a bound mobile number; hint to bind one. */
public class BindMobileHintEvent {
}
