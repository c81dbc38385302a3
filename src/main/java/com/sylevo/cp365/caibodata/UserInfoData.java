package com.sylevo.cp365.caibodata;

/** Answer of saveNicknameAndSex: code "0000" and the updated account as userInfo. */
public class UserInfoData {
    /**
     * Success here is "0000", unlike LoginData, where it is "0".
     */
    public String code;
    public String msg;
    public UserInfo userInfo;
}
