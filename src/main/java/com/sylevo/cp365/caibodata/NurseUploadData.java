package com.sylevo.cp365.caibodata;

/** Answer of an image upload: where the server keeps the image. */
public class NurseUploadData extends CallBackData {
    /**
     * There is no setter, so only the parsed answer fills this.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
