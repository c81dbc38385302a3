package com.sylevo.cp365.caibodata;

/** Address of a chat game's page. */
public class GameUrlData extends CallBackData {
    /**
     * Sits at the top level, not under data like most answers.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
