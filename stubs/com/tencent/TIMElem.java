// Stand-in for the Tencent IM SDK: one element of a message (text, custom data, sound, image).
package com.tencent;

public abstract class TIMElem {

    public abstract TIMElemType getType();
}
