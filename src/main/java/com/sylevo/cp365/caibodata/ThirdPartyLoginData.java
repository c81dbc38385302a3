/*
 * Holds the answer code and a DataBean with the third-party switches.
 */
package com.sylevo.cp365.caibodata;

import java.io.Serializable;

/** Answer of getThirdPartyConfig: which third-party sign-ins are on. */
public class ThirdPartyLoginData {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, so it can be stored in a Bundle or Intent extra.
     */
    public static class DataBean implements Serializable {
        private String weibo;

        public String getWeibo() {
            return weibo;
        }
    }
}
