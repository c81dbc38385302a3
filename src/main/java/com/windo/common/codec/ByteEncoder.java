package com.windo.common.codec;

import android.util.Base64;

/** Turns bytes into printable text: the plain Base64 form. */
public class ByteEncoder {
    public static byte[] encode(byte[] data) {
        // NO_WRAP leaves out line breaks, so the result is a single line of any length.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
