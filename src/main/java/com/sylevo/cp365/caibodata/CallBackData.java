package com.sylevo.cp365.caibodata;

/** Answer of calls whose result is only success or failure (e.g. submitInviteCode, checkDiscount). */
public class CallBackData {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
