package com.sylevo.cp365.suixinbo.presenter;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.util.Observable;

/** Hands each new IM message (and the ones this app sends) on to its observers. */
public class ChatObservable extends Observable {
    private static final ChatObservable INSTANCE = new ChatObservable();

    private ChatObservable() {
        TIMManager.getInstance().addMessageListener(messages -> {
            for (TIMMessage message : messages) {
                onNewMessage(message);
            }
            return false;
        });
    }

    public static ChatObservable getInstance() {
        return INSTANCE;
    }

    /** Notifies the observers; null only tells them that something was sent. */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
