/*
 * Tests the VideoPlayerManager singleton. It reaches the private createMediaSource by reflection
 * to check which ExoPlayer source type each URL extension gets. It also plays a generated silent
 * WAV to check that pausing and resuming keep the position. The manager is released after each
 * test because every test shares the one instance.
 */
package com.sylevo.cp365.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.sylevo.caibo.CaiboApp;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {
    /**
     * getInstance returns a shared object, so a player left running by one test would carry into
     * the next.
     */
    private final VideoPlayerManager manager = VideoPlayerManager.getInstance();

    @After
    public void release() {
        manager.release();
    }

    @Test
    public void picksTheSourceTypeFromTheUrl() throws Exception {
        // createMediaSource is private, so it is looked up by its exact parameter types and made
        // accessible.
        Method create = VideoPlayerManager.class.getDeclaredMethod("createMediaSource",
                android.content.Context.class, Uri.class, Handler.class);
        create.setAccessible(true);
        // .mpd selects DASH, .ism SmoothStreaming, .m3u8 HLS, and any other extension (here .mp4)
        // the progressive source.
        Object[][] cases = {{"http://v/a.mpd", DashMediaSource.class}, {"http://v/a.ism", SsMediaSource.class},
                {"http://v/a.m3u8", HlsMediaSource.class}, {"http://v/a.mp4", ProgressiveMediaSource.class}};
        for (Object[] c : cases) {
            Object source = create.invoke(manager, CaiboApp.getInstance(), Uri.parse((String) c[0]), new Handler());
            assertEquals(c[1], source.getClass());
        }
    }

    @Test
    public void resumesAtTheSavedPosition() throws Exception {
        File wav = File.createTempFile("clip", ".wav");
        // 8000 Hz for 10 s gives a 10,000 ms clip, so the 4000 ms seek below lands inside it.
        writeSilentWav(wav, 8000, 10);
        manager.init(CaiboApp.getInstance(), Uri.fromFile(wav).toString(), new Handler());
        manager.player.setPlayWhenReady(true);
        // Polls for up to 500 rounds of 10 ms, idling the looper each round, until the clip can be
        // seeked.
        for (int i = 0; i < 500 && !manager.player.isCurrentMediaItemSeekable(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        manager.player.seekTo(4000);
        // onPause must clear playWhenReady, and onResume must play again from 4000 ms or later.
        manager.onPause();
        assertTrue(!manager.player.getPlayWhenReady());
        manager.onResume();
        assertTrue(manager.isPlaying());
        assertTrue(manager.player.getCurrentPosition() >= 4000);
    }

    private static void writeSilentWav(File file, int rate, int seconds) throws Exception {
        // 16-bit mono uses 2 bytes per sample: 8000 × 10 × 2 = 160000 bytes of samples.
        int data = rate * seconds * 2;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian, but WAV fields are little-endian, hence
            // reverseBytes. The RIFF size is the 36 header bytes that follow plus the data.
            out.writeInt(Integer.reverseBytes(36 + data));
            out.writeBytes("WAVEfmt ");
            // fmt chunk of 16 bytes, format 1 (PCM), 1 channel.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            // Byte rate is rate × 2 (16000 here), followed by a block align of 2 and 16 bits per
            // sample.
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data));
            // All-zero samples, which is silence.
            out.write(new byte[data]);
        }
    }
}
