package com.sylevo.cp365.event;

/** The auth code WeChat handed back to WXEntryActivity. */
public class WechatLoginEvent {
    /**
     * Kept as received; it is neither checked nor exchanged here.
     */
    private final String code;

    public WechatLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
