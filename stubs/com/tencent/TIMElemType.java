// Stand-in for the Tencent IM SDK: the kind of a message element.
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom
}
