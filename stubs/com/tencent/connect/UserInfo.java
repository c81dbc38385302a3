// Stand-in for the QQ Connect SDK (open_sdk) user-info request. No QQ server is present: the
// profile is derived from the session's openid and answered on the main looper.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    /** The QQ server's code for an expired or missing access token. */
    private static final int RET_TOKEN_INVALID = 100014;

    private final QQToken qqToken;

    public UserInfo(Context context, QQToken qqToken) {
        this.qqToken = qqToken;
    }

    public void getUserInfo(IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            if (!qqToken.isSessionValid()) {
                answer.put("ret", RET_TOKEN_INVALID);
                answer.put("msg", "access token invalid");
            } else {
                String openId = qqToken.getOpenId();
                answer.put("ret", 0);
                answer.put("msg", "");
                answer.put("nickname", "QQ" + openId.substring(0, 6));
                answer.put("gender", Character.digit(openId.charAt(openId.length() - 1), 16) % 2 == 0 ? "男" : "女");
                // an account without a picture of its own
                answer.put("figureurl_qq_2", "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
    }
}
