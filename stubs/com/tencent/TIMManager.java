// Stand-in for the Tencent IM SDK entry point. No IM cloud is present: it keeps the app id
// and the logged-in identifier in memory.
package com.tencent;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private int sdkAppId;
    private String loginUser = "";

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
}
