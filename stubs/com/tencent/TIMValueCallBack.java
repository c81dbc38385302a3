// Stand-in for the Tencent IM SDK: the result of an asynchronous call that yields a value.
package com.tencent;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T data);
}
