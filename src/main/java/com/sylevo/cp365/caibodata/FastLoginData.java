package com.sylevo.cp365.caibodata;

/** Answer of fastLogin (phone + SMS code); code "0" = signed in. */
public class FastLoginData {
    /**
     * Not a CallBackData: success is "0" rather than "0000", and the text comes in msg.
     */
    public String code;
    public String msg;
    public String accesstoken;
    public String sessionId;
    public String activityGold;
    public UserInfo userInfo;
}
