package com.sylevo.cp365.caibodata;

/** The code and message that every answer of the backend carries ("0000" = success). */
public class BaseStatus {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
