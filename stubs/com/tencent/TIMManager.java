// Stand-in for the Tencent IM SDK entry point. No IM cloud is present: it keeps the app id, the
// logged-in identifier, the conversations of each user and the message listeners in memory.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private int sdkAppId;
    private String loginUser = "";
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public boolean isInited() {
        return sdkAppId != 0;
    }

    /** Sets the logged-in identifier ("" when logged out); the iLive login calls it. */
    public void setLoginUser(String identifier) {
        loginUser = identifier == null ? "" : identifier;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user's conversation of that type with that peer (or group id). */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversationOf(loginUser, type, peer);
    }

    /** That user's conversation of that type with that peer (or group id). */
    synchronized TIMConversation conversationOf(String user, TIMConversationType type, String peer) {
        String key = user + "/" + type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** A message from sender arrives in the conversation; the listeners hear of it on the main looper. */
    void receive(TIMConversationType type, String peer, String sender, String nickName, final TIMMessage msg) {
        getConversation(type, peer).receive(msg, sender, nickName);
        new Handler(Looper.getMainLooper()).post(() -> {
            List<TIMMessageListener> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(messageListeners);
            }
            for (TIMMessageListener listener : listeners) {
                if (listener.onNewMessages(Collections.singletonList(msg))) {
                    break;
                }
            }
        });
    }

    /** Forgets every conversation (the stand-ins' peer hook resets through this). */
    /** Words the IM cloud refuses in a text (set by the peer hook). */
    private final List<String> dirtyWords = new ArrayList<>();

    synchronized void setDirtyWords(List<String> words) {
        dirtyWords.clear();
        dirtyWords.addAll(words);
    }

    synchronized boolean hasDirtyWord(String text) {
        for (String word : dirtyWords) {
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    synchronized void clear() {
        conversations.clear();
    }
}
