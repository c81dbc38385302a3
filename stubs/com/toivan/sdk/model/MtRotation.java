// Stand-in for the Toivan beauty SDK: how far the camera image is turned.
package com.toivan.sdk.model;

public enum MtRotation {
    CLOCKWISE_0, CLOCKWISE_90, CLOCKWISE_180, CLOCKWISE_270
}
