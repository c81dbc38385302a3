// Stand-in for the Sina Weibo SDK 4.x sign-in. No Weibo app or server is present: authorize
// completes the sign-in at once with a uid and token derived from the installed app key,
// answered on the main looper like the real SDK's callbacks.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SsoHandler {

    /** Lifetime of a stand-in token: 30 days. */
    private static final long EXPIRES_MILLIS = 30L * 24 * 60 * 60 * 1000;

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        final AuthInfo authInfo = WbSdk.getAuthInfo();
        if (authInfo == null) {
            main.post(() -> listener.onFailure(new WbConnectErrorMessage("WbSdk is not installed")));
            return;
        }
        // Unlike the real sign-in, where Weibo's server issues the token, here the same app key
        // and scope always give the same uid and token.
        BigInteger hash = digest(authInfo.getAppKey() + ":" + authInfo.getScope());
        final Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(hash.mod(BigInteger.TEN.pow(10)).toString());
        token.setToken(String.format("%032x", hash));
        token.setExpiresTime(System.currentTimeMillis() + EXPIRES_MILLIS);
        main.post(() -> listener.onSuccess(token));
    }

    /** The sign-in was already answered by authorize; no activity result carries it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static BigInteger digest(String input) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
