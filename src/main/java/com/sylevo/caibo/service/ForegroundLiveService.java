/*
 * Puts the process in the foreground with an ongoing notification each time it is started. The
 * notification text comes from noticeText, which a subclass can override. From API 26 a
 * notification channel must exist before posting, so it is created on every start at low
 * importance. Creating an existing channel again only updates it.
 */
package com.sylevo.caibo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.sylevo.caibo.R;

/** Keeps the process in the foreground while a call is being set up, with an ongoing notice. */
public class ForegroundLiveService extends Service {
    private static final String CHANNEL = "call";

    /** Text of the ongoing notice. */
    protected String noticeText() {
        return "正在等待通话";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // Notification id 1 is reused, so repeated starts replace the same notice.
        startForeground(1, builder.setSmallIcon(R.mipmap.ic_launcher_sl).setContentTitle(getString(R.string.app_name))
                .setContentText(noticeText()).build());
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
