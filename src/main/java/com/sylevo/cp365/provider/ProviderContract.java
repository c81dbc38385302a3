package com.sylevo.cp365.provider;

import android.net.Uri;

public class ProviderContract {
    public static final String AUTHORITY = "com.shejiao.siliao.yuecai.provider";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final String PATH_ACCOUNT = "account";

    public static class AccountUris {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ACCOUNT).build();

        /**
         * Appends the user id as the last segment, so "42" becomes .../account/42, which the
         * provider reads as user_id = '42'.
         */
        public static Uri buildAccountUri(String userId) {
            return CONTENT_URI.buildUpon().appendPath(userId).build();
        }
    }
}
