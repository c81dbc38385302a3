// Stand-in for the Tencent IM SDK: how a message is announced by offline push. No push service
// is present; the settings are kept on the message.
package com.tencent;

import android.net.Uri;

public class TIMMessageOfflinePushSettings {

    public enum NotifyMode {
        Normal, Custom
    }

    public static class AndroidSettings {

        private String title = "";
        private Uri sound;
        private NotifyMode notifyMode = NotifyMode.Normal;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSound(Uri sound) {
            this.sound = sound;
        }

        public void setNotifyMode(NotifyMode notifyMode) {
            this.notifyMode = notifyMode;
        }
    }

    private boolean enabled = true;
    private String descr = "";
    private byte[] ext = new byte[0];
    private AndroidSettings androidSettings = new AndroidSettings();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDescr() {
        return descr;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public void setAndroidSettings(AndroidSettings androidSettings) {
        this.androidSettings = androidSettings;
    }
}
