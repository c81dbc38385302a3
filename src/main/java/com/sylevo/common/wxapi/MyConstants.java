package com.sylevo.common.wxapi;

/** Ids of the third-party sign-in apps. Placeholders: no real app is registered here. */
public class MyConstants {
    /**
     * Both WXEntryActivity and WeixinUtil build their WeChat API from this id, so changing it
     * changes both.
     */
    public static final String WeChat_APP_ID = "wx0000000000000000";
    public static final String WeChat_AppSecret = "00000000000000000000000000000000";
    public static final String QQ_APP_ID = "100000000";
    public static final String WeiBo_APP_ID = "1000000000";
    public static final String WeiBo_SCOPE = "all";
}
