// Stand-in for the Tencent IM SDK: a voice element (a local audio file and its length in seconds).
package com.tencent;

public class TIMSoundElem extends TIMElem {

    private String path = "";
    private long duration;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
