package com.sylevo.cp365.suixinbo.presenter;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.Observable;
import java.util.Observer;

/** Hands each new IM message (and the ones this app sends) on to its observers while it has any. */
public class ChatObservable extends Observable {
    private static final ChatObservable INSTANCE = new ChatObservable();

    private final TIMMessageListener imListener = messages -> {
        for (TIMMessage message : messages) {
            onNewMessage(message);
        }
        return false;
    };

    public static ChatObservable getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        // Removing the listener first keeps it registered only once, however many observers are
        // added.
        TIMManager.getInstance().removeMessageListener(imListener);
        TIMManager.getInstance().addMessageListener(imListener);
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        super.deleteObserver(o);
        // Once the last observer is gone, the IM listener is dropped and messages stop arriving
        // here.
        if (countObservers() == 0) {
            TIMManager.getInstance().removeMessageListener(imListener);
        }
    }

    /** Notifies the observers; null only tells them that something was sent. */
    public void onNewMessage(TIMMessage message) {
        // Without setChanged, Observable's notifyObservers does nothing.
        setChanged();
        notifyObservers(message);
    }
}
