/*
 * Serializable holder for a user's account fields, all kept as strings. isBindMobile turns the
 * matching string flag into a boolean.
 */
package com.sylevo.cp365.caibodata;

import java.io.Serializable;

public class Account implements Serializable {
    public String userId;
    public String nickName;
    public String unionStatus;
    public String userName;
    public String trueName;
    public String mid_image;
    public String isBindMobile;
    public String image;
    public String big_img;
    public String small_image;
    public String identitynumber;
    public String mobile;
    public String register_source;
    public String authentication;
    public String sex;
    public String usertype;

    public boolean isBindMobile() {
        // Only the exact string "1" is true. The constant-first equals makes a null field give
        // false instead of throwing.
        return "1".equals(isBindMobile);
    }
}
