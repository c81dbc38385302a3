package com.sylevo.cp365.service;

import android.app.IntentService;
import android.content.Intent;

import com.youle.corelib.util.LogUtil;

/** Started after every login; nothing more of its work is known. */
public class LoginIntentService extends IntentService {

    public LoginIntentService() {
        super("LoginIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.d("LoginIntentService");
    }
}
