// Stand-in for the Tencent iLive SDK entry point. No Tencent cloud is present: initSdk
// starts the IM stand-in (TIMManager) in memory.
package com.tencent.ilivesdk;

import com.tencent.TIMManager;

public class ILiveSDK {

    private static final ILiveSDK INSTANCE = new ILiveSDK();

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(int appId, int accountType) {
        TIMManager.getInstance().init(appId);
    }
}
