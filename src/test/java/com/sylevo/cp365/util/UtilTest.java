/*
 * Robolectric checks of the small utilities in this package: the AES helpers' output forms, the
 * package's own CountDownTimer run on the main looper's clock, ViewFader, and the launcher icon.
 */
package com.sylevo.cp365.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void aesEncryptorGivesHexAndEncodedForms() throws Exception {
        // Gives uppercase hex for the encryptor's default key, and Base64 for an explicit key.
        // Both assertions compare against fixed strings.
        assertEquals("B22496D6FF0DFB8CF49518F8718B2ABE", new AesEncryptor().encrypt("hello caibo"));
        assertEquals("75vAJap8HSeBB3nCMvP/Eg==",
                AesEncryptor.encryptAndEncode("hello caibo".getBytes(), "0123456789abcdef"));
    }

    @Test
    public void countDownTicksFinishesAndCancels() {
        final List<String> seen = new ArrayList<>();
        // 3000 ms total with a tick every 1000 ms.
        CountDownTimer timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                seen.add("tick");
            }

            @Override
            public void onFinish() {
                seen.add("finish");
            }
        }.start();
        // Moves the looper clock 4 s, past the 3 s end. Only at least three ticks are required,
        // and finish must be the last callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(seen.size() >= 3);
        assertEquals("finish", seen.get(seen.size() - 1));

        seen.clear();
        // Starts the same timer instance again, so it must be reusable after finishing.
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Cancels after 1.5 s. Running the clock 4 s more must add no ticks and no finish.
        timer.cancel();
        int ticks = seen.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ticks, seen.size());
        assertTrue(!seen.contains("finish"));
    }

    @Test
    public void viewFaderShowsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        ViewFader.fadeView(view, ViewFader.FadeState.STATE_HIDDEN, 100);
        // Gives the 100 ms fade 500 ms of looper time before checking that it ends INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, view.getVisibility());
        ViewFader.fadeView(view, ViewFader.FadeState.STATE_SHOW, 100);
        // Checked with no idling, so showing must set VISIBLE as soon as the fade starts.
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void launcherIconIsThisPackagesAndTheManifests() {
        // The launcher icon must match the one the manifest gives the application.
        assertEquals(R.mipmap.ic_launcher_sl, LauncherIcon.getLauncherIconRes());
        assertEquals(LauncherIcon.getLauncherIconRes(), CaiboApp.getInstance().getApplicationInfo().icon);
    }
}
