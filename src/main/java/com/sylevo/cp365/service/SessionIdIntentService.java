package com.sylevo.cp365.service;

import android.app.IntentService;
import android.content.Intent;

import com.youle.corelib.util.LogUtil;

/** Started after every login; nothing more of its work is known. */
public class SessionIdIntentService extends IntentService {

    public SessionIdIntentService() {
        super("SessionIdIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only logs; the intent and its extras are never read.
        LogUtil.d("SessionIdIntentService");
    }
}
