package com.sylevo.cp365.caibodata;

import java.util.List;

/** An answer that carries a list: code "0000" = success, data = the rows. */
public class ListData<T> {
    private String code;
    /**
     * Null when the answer omits data. The list itself is returned, not a copy.
     */
    private List<T> data;

    public String getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }
}
