// Stand-in for the Tencent AV SDK's audio control. No audio device is present: it keeps the
// output mode.
package com.tencent.av.sdk;

public class AVAudioCtrl {

    public static final int OUTPUT_MODE_HEADSET = 0;
    public static final int OUTPUT_MODE_SPEAKER = 1;

    private int audioOutputMode = OUTPUT_MODE_SPEAKER;

    public boolean setAudioOutputMode(int mode) {
        audioOutputMode = mode;
        return true;
    }

    public int getAudioOutputMode() {
        return audioOutputMode;
    }
}
