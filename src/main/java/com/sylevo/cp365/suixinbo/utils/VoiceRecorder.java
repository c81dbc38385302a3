package com.sylevo.cp365.suixinbo.utils;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.sylevo.caibo.CaiboApp;
import com.youle.corelib.util.LogUtil;

import java.io.File;

/** Records one voice message at a time from the microphone into an AAC file in the cache. */
public class VoiceRecorder {

    private MediaRecorder recorder;
    private String path;
    private long startTime;
    private long duration;

    public void start() {
        // A recording still running is ended first, so only one recorder holds the microphone.
        stop();
        // The millisecond timestamp gives each recording its own file. Older files are not deleted
        // here.
        path = new File(CaiboApp.getInstance().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        // The duration is reset here, so a start that fails reports 0 seconds.
        duration = 0;
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, file, then prepare and
            // start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            LogUtil.d("voice record failed: " + e);
            // With recorder null, stop() returns at once and the duration stays 0. path then names
            // a file that may not exist.
            recorder.release();
            recorder = null;
        }
    }

    /** Ends the recording; stopping twice keeps the first duration. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when nothing usable was recorded. It is
            // caught so the recorder is still released.
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtil.d("voice stop failed: " + e);
        }
        recorder.release();
        recorder = null;
        // Integer division truncates: a start at 10 000 ms and a stop at 12 900 ms give 2 seconds.
        duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    /** Length of the last recording in whole seconds. */
    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }
}
