package com.sylevo.cp365.event;

/** The chat input's gift button was pressed: the screen checks VIP before the panel opens. */
public class GiftPanelEvent {
}
