package com.sylevo.cp365.suixinbo.model;

import com.tencent.TIMMessage;

/** A message carried by an IM custom element. */
public class CustomMessage extends ChatMessage {
    protected TIMMessage message;

    public TIMMessage getTimMessage() {
        return message;
    }
}
