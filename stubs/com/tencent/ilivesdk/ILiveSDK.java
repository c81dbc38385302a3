// Stand-in for the Tencent iLive SDK entry point. No Tencent cloud is present: initSdk
// starts the IM stand-in (TIMManager) in memory; the audio and video controls are the AV
// stand-ins.
package com.tencent.ilivesdk;

import com.tencent.TIMManager;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVVideoCtrl;

public class ILiveSDK {

    private static final ILiveSDK INSTANCE = new ILiveSDK();

    private final AVAudioCtrl avAudioCtrl = new AVAudioCtrl();
    private final AVVideoCtrl avVideoCtrl = new AVVideoCtrl();

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    /**
     * accountType is ignored; the real SDK uses it.
     */
    public void initSdk(int appId, int accountType) {
        TIMManager.getInstance().init(appId);
    }

    public AVAudioCtrl getAvAudioCtrl() {
        return avAudioCtrl;
    }

    public AVVideoCtrl getAvVideoCtrl() {
        return avVideoCtrl;
    }
}
