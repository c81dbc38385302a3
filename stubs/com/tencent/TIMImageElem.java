// Stand-in for the Tencent IM SDK: an image element (a local image file).
package com.tencent;

public class TIMImageElem extends TIMElem {

    private String path = "";

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
