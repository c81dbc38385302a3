package com.sylevo.cp365.suixinbo.model;

/** Told when leaving a room has finished. */
public interface RoomListener {
}
