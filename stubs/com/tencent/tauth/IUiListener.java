// Stand-in for the QQ Connect SDK (open_sdk): the listener that receives the answers of
// Tencent.login/reAuth and UserInfo.getUserInfo.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
