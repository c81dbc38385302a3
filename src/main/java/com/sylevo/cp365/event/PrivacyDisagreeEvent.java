package com.sylevo.cp365.event;

/** A screen found the privacy consent missing and closed. */
public class PrivacyDisagreeEvent {
}
