package com.sylevo.cp365.caibodata;

/** Answer of getVerifyCode; status "0000" = code sent. */
public class GetVerifiCodeData {
    /**
     * Not a CallBackData: the result is in status, not code.
     */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
