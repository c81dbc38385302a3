/*
 * Carries an account as public string fields, several image sizes among them, and is the userInfo
 * type of both LoginData and UserInfoData.
 */
package com.sylevo.cp365.caibodata;

/** The account in a login answer. */
public class UserInfo {
    public String image;
    public String big_image;
    public String mid_image;
    public String sma_image;
    public String true_name;
    public String id_number;
    public String id;
    public String user_name;
    public String nick_name;
    public String unionStatus;
    public String mobile;
    public String register_source;
    public String authentication;
    public String isbindmobile;
    public String sex;
}
