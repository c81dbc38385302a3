package com.sylevo.caibo.service;

/** Keeps the process in the foreground after a call, so that the next incoming call reaches it. */
public class ForegroundSurvivesService extends ForegroundLiveService {
    /**
     * Only the notice text differs from ForegroundLiveService; all other behaviour is inherited.
     */
    @Override
    protected String noticeText() {
        return "正在运行";
    }
}
