package com.sylevo.cp365.network;

import android.content.Context;

import com.sylevo.caibo.R;

/**
 * Addresses of the backend, read from the setting res/values/server.xml.
 * The application calls {@link #init(Context)} once at start-up.
 */
public class ServerConfig {

    /** API base, ending in "/"; endpoints are appended to it. */
    public static String BASE_URL;
    /** Host of the web pages (agreement, privacy). */
    public static String DOMAIN;
    /** Key shared with the server that signs payment replies (see BaseActivity.checkSign). */
    public static String SIGN_KEY;

    /**
     * Must run before any field below is read; until then all three are null. Calling it again
     * rereads the same resources.
     */
    public static void init(Context context) {
        BASE_URL = context.getString(R.string.server_base_url);
        DOMAIN = context.getString(R.string.server_domain);
        SIGN_KEY = context.getString(R.string.server_sign_key);
    }
}
