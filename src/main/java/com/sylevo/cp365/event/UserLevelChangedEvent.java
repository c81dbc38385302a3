package com.sylevo.cp365.event;

/** The user's level badge (preference "userlevel") changed. */
public class UserLevelChangedEvent {
}
