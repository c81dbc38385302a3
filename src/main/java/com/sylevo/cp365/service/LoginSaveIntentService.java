package com.sylevo.cp365.service;

import android.app.IntentService;
import android.content.Intent;

import com.sylevo.caibo.activity.SpUtils;

/** Saves how the user last signed in: "data" is true for a first visitor login. */
public class LoginSaveIntentService extends IntentService {

    public LoginSaveIntentService() {
        super("LoginSaveIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing intent or extra saves false, overwriting an earlier true.
        SpUtils.putBoolean(this, "visitor_login", intent != null && intent.getBooleanExtra("data", false));
    }
}
