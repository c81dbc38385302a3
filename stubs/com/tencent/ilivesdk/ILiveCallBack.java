// Stand-in for the Tencent iLive SDK: the result callback of its asynchronous calls.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
