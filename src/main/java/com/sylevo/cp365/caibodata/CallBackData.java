package com.sylevo.cp365.caibodata;

/** Answer of calls whose result is only a code and a message (e.g. submitInviteCode); base of the other answers. */
public class CallBackData {
    /**
     * A string: compare with equals, e.g. "0000", never as a number.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
