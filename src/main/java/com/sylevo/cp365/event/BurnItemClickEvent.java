package com.sylevo.cp365.event;

/** A paid ("burn after reading") photo in a chat was tapped. */
public class BurnItemClickEvent {
    /**
     * Both values are stored as given, and neither is checked for null.
     */
    private final String imgId;
    private final String imgUrl;

    public BurnItemClickEvent(String imgId, String imgUrl) {
        this.imgId = imgId;
        this.imgUrl = imgUrl;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
