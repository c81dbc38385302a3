package com.sylevo.cp365.caibodata;

/** Answer of completeInfo; code "0000" = saved. */
public class CompleteInfoData {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
