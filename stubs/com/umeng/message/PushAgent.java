// Stand-in for Umeng push's agent. No push service is present: a message "arrives" when
// receive() is called (by tests, acting as the push server) and goes to the app's handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler handler = new UmengMessageHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.handler = handler;
    }

    /** A notification arrives from the push server. */
    public void receive(UMessage message) {
        handler.dealWithNotificationMessage(context, message);
    }
}
