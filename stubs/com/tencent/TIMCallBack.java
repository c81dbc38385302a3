// Stand-in for the Tencent IM SDK: the result of an asynchronous call without a value.
package com.tencent;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
