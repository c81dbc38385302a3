// Stand-in for the Tencent call SDK: the invitation of an incoming call (who calls, and the
// caller's custom parameter).
package com.tencent.callsdk;

public class ILVIncomingNotification {

    private final String sponsorId;
    private final String customParam;

    ILVIncomingNotification(String sponsorId, String customParam) {
        this.sponsorId = sponsorId;
        this.customParam = customParam;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public String getCustomParam() {
        return customParam;
    }
}
