package com.sylevo.common.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Shares web pages to WeChat through its SDK. */
public class WeixinUtil {
    /**
     * Supplied by the caller; every share goes through it.
     */
    private final IWXAPI api;

    public WeixinUtil(Context context, IWXAPI api) {
        this.api = api;
    }

    /** WeChat is installed on this device. */
    public static boolean checkExists(Context context) {
        // Builds a fresh API object on each call rather than using one held by an instance.
        return WXAPIFactory.createWXAPI(context, MyConstants.WeChat_APP_ID).isWXAppInstalled();
    }

    /**
     * Sends the page url with its title, description and thumbnail (may be null) to WeChat;
     * scene 1 is the timeline (moments), 0 a chat with a friend.
     */
    public void shareToTimeline(Bitmap thumb, String url, String title, String description, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        // Without a thumbnail the page is shared with no image.
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // "webpage" followed by the millisecond clock, so two shares in the same millisecond carry
        // the same tag.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Passed straight through; only 0 and 1 are described above.
        req.scene = scene;
        api.sendReq(req);
    }
}
