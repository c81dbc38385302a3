/*
 * Response model whose only payload is data.videoUrl. Either may be null when the JSON lacks it.
 */
package com.sylevo.cp365.caibodata;

/** The preset video a call plays. */
public class FalseVideoData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
