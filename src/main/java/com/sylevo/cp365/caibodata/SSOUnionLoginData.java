/*
 * Public fields read directly; every value, flags such as isBindMobile and login_status included,
 * is a string.
 */
package com.sylevo.cp365.caibodata;

/** Answer of ssoUnionLogin (third-party or visitor sign-in). */
public class SSOUnionLoginData {
    public String accesstoken;
    public String nickName;
    public String sex;
    public String userName;
    public String userId;
    public String untion_status;
    public String trueName;
    public String midImage;
    public String isBindMobile;
    public String login_status;
}
