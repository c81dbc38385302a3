package com.sylevo.cp365.service;

import android.app.IntentService;
import android.content.Intent;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.cp365.caibodata.Account;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.youle.corelib.util.LogUtil;

/** Logs the signed-in account into the IM / call service, which chat and calls need. */
public class LiveLoginIntentService extends IntentService {

    public LiveLoginIntentService() {
        super("LiveLoginIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Account account = CaiboApp.getInstance().getCurrentAccount();
        if (account == null || ILiveLoginManager.getInstance().isLogin()) {
            return;
        }
        ILiveLoginManager.getInstance().iLiveLogin(account.userName, CaiboApp.getInstance().getToken(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.d("iLive login: " + account.userName);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtil.d("iLive login failed: " + module + " " + errCode + " " + errMsg);
            }
        });
    }
}
