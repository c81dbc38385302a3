// Stand-in for the Toivan beauty SDK: the layout of the pixels handed to the renderer.
package com.toivan.sdk.model;

public enum MtPixelsFormat {
    NV21
}
