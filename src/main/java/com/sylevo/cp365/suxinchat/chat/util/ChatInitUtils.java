package com.sylevo.cp365.suxinchat.chat.util;

import com.tencent.ilivesdk.ILiveSDK;

/**
 * Starts the IM/iLive SDK once the app needs chat.
 */
public class ChatInitUtils {

    /** Placeholder ids of the app in the Tencent cloud console. */
    private static final int SDK_APP_ID = 1400000001;
    private static final int ACCOUNT_TYPE = 1;

    public static void init() {
        // This has to run before any other IM or iLive call.
        ILiveSDK.getInstance().initSdk(SDK_APP_ID, ACCOUNT_TYPE);
    }
}
