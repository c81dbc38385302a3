package com.sylevo.caibo;

import android.app.Application;

import com.sylevo.cp365.util.AccountManager;

public class CaiboApp extends Application {
    private static CaiboApp instance;
    private AccountManager accountManager;

    public static CaiboApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        accountManager = new AccountManager(getApplicationContext());
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }
}
