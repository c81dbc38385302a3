package com.sylevo.cp365.caibodata;

/** Answer of uploadPic: where the uploaded picture is served. */
public class UploadPicData {
    /**
     * There is no setter, so only the parsed answer fills this.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
