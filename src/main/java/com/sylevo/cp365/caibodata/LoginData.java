package com.sylevo.cp365.caibodata;

/** Answer of login (account + password); code "0" = signed in. */
public class LoginData {
    public String code;
    public String msg;
    /**
     * The token and session mean something only when code is "0".
     */
    public String accesstoken;
    public String sessionId;
    public UserInfo userInfo;
}
