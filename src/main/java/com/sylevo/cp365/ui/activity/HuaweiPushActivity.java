/*
 * Routes a tapped push notification to a screen, then closes itself. newIntent packs the
 * notification fields into extras under the static keys. onCreate reads crazy_push_type. For
 * "umeng" it branches on jms_type "1" to "7", then on appType "3" for a chat, then on app_type,
 * and otherwise opens LiveTabActivity. For "oppo" it chooses a screen from appType and from which
 * activities are running. Most umeng branches report the click through trackMessageClick. The
 * unconditional finish() at the end of onCreate closes the activity on every path.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.sylevo.caibo.CaiboActivity;
import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.event.ConversationChangeEvent;
import com.sylevo.cp365.util.IntentUtil;
import com.youle.corelib.util.ActivityLifecycleUtils;
import com.youle.corelib.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class HuaweiPushActivity extends UmengNotifyClickActivity {

    private static String jmsTypeKey = "jms_type";//通知类型，决定点击后跳转的页面
    private static String jmsTypeUrlKey = "jms_type_url";//如果通知类型是3 这就是链接地址
    private static String nickNameKey = "nick_name";//appType为3时 打开与该用户的会话
    /**
     * "appType" and "app_type" (appTypeAltKey) are separate keys read by separate branches of
     * onCreate, so they must not be merged.
     */
    private static String appTypeKey = "appType";
    private static String jmsIdKey = "jms_id";
    private static String roomIdKey = "room_id";
    private static String placeIdKey = "place_id";
    private static String appTypeAltKey = "app_type";
    private static String orderIdKey = "order_id";
    private static String messageIdKey = "message_id";
    private static String crazyPushTypeKey = "crazy_push_type";


    /**
     * @param jmsType    通知类型
     * @param jmsTypeUrl -> 3 跳转到该地址的页面
     */
    public static Intent newIntent(Context context,
                                   String crazyPushType,
                                   String messageId,
                                   String jmsType,
                                   String jmsTypeUrl,
                                   String nickName,
                                   String appType,
                                   String jmsId,
                                   String room_id,
                                   String place_id,
                                   String app_type,
                                   String order_id) {
        // Every argument is stored even when null. onCreate's TextUtils.isEmpty checks treat null
        // and empty values alike.
        Intent intent = new Intent(context, HuaweiPushActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(crazyPushTypeKey, crazyPushType);
        bundle.putString(messageIdKey, messageId);
        bundle.putString(jmsTypeKey, jmsType);
        bundle.putString(jmsTypeUrlKey, jmsTypeUrl);
        bundle.putString(nickNameKey, nickName);
        bundle.putString(appTypeKey, appType);
        bundle.putString(jmsIdKey, jmsId);
        bundle.putString(roomIdKey, room_id);
        bundle.putString(placeIdKey, place_id);
        bundle.putString(appTypeAltKey, app_type);
        bundle.putString(orderIdKey, order_id);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huawei_push);
        // With no extras at all, the else branch opens LiveTabActivity unless a CallActivity is
        // running.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            LogUtil.d("自定义 " + extras.toString());
            String crazyPushType = extras.getString(crazyPushTypeKey);
            // Calling equals on the literal handles a null crazyPushType, which falls to the final
            // else and finishes.
            if ("umeng".equals(crazyPushType)) {
                String messageId = extras.getString(messageIdKey);
                String jmsType = extras.getString(jmsTypeKey);
                String jmsTypeUrl = extras.getString(jmsTypeUrlKey);
                String nick_name = extras.getString(nickNameKey);
                String appType = extras.getString(appTypeKey);
                String jmsId = extras.getString(jmsIdKey);
                String room_id = extras.getString(roomIdKey);
                String place_id = extras.getString(placeIdKey);
                String app_type = extras.getString(appTypeAltKey);
                String order_id = extras.getString(orderIdKey);

                // The branches are tried in order, so any non-empty jms_type from "1" to "7" takes
                // priority over appType and app_type. A jms_type outside that range falls through
                // to the later checks.
                if (!TextUtils.isEmpty(jmsType) && jmsType.equals("1")) {
                    startActivity(LiveTabActivity.createIntentWithNotify(this, 0, true, jmsId));
                    trackMessageClick(messageId);
                } else if (!TextUtils.isEmpty(jmsType) && jmsType.equals("2")) {
                    LogUtil.d("================");
                    startActivity(LiveActivity.createIntent(this, room_id, place_id, true, jmsId));
                    trackMessageClick(messageId);

                } else if (!TextUtils.isEmpty(jmsType) && jmsType.equals("3")) {
                    if (!TextUtils.isEmpty(jmsTypeUrl)) {
                        String nickName;
                        // When no one is logged in, a single space is used as the user id, so the
                        // query parameter is never built from null.
                        if (CaiboApp.getInstance().getCurrentAccount() != null)
                            nickName = CaiboApp.getInstance().getCurrentAccount()
                                    .nickName;
                        else
                            nickName = " ";
                        // The separator depends on whether the link already has a query. One
                        // ending in "?id=1" gets "&userid=...", and one with no "?" gets
                        // "?userid=...". The nick name is URI-encoded; the version tag and channel
                        // follow it.
                        if (jmsTypeUrl.contains("?"))
                            jmsTypeUrl +=
                                    "&userid=" + Uri.encode(nickName) + "&newversion=android_9.5&channel=" + CaiboApp.getInstance().getChannel();
                        else
                            jmsTypeUrl +=
                                    "?userid=" + Uri.encode(nickName) + "&newversion=android_9.5&channel=" + CaiboApp.getInstance().getChannel();
                        // The web page opens only for a non-empty link, but the click is tracked
                        // either way.
                        startActivity(CustomWebActivity.newIntentWithUrl(this, jmsTypeUrl, jmsId));
                    }
                    trackMessageClick(messageId);
                } else if (!TextUtils.isEmpty(jmsType) && jmsType.equals("4")) {
                    if (!TextUtils.isEmpty(jmsTypeUrl)) {
                        startActivity(LiveHomepageActivity.newIntentWithJms(this, jmsTypeUrl, jmsId));
                    }
                    trackMessageClick(messageId);
                } else if (!TextUtils.isEmpty(jmsType) && jmsType.equals("5")) {
                    // Any exception from opening the VIP centre or the login screen is caught and
                    // dropped, so the click is still tracked below.
                    try {
                        if (CaiboApp.getInstance().getCurrentAccount() != null)
                            VipCenterActivity.start(CaiboApp.getInstance().getApplicationContext(), CaiboApp.getInstance().getCurrentAccount().userName, 0);
                        else {
                            startActivity(IntentUtil.getLoginIntent(CaiboApp.getInstance().getApplicationContext()));
                        }
                    } catch (Exception e) {
                    }
                    trackMessageClick(messageId);
                } else if (!TextUtils.isEmpty(jmsType) && jmsType.equals("6")) {
                    // Recharge and the type-7 web page both need a signed-in account. Without one,
                    // the login screen opens instead.
                    if (CaiboApp.getInstance().getCurrentAccount() != null)
                        LiveMyRechargeActivity.start(CaiboApp.getInstance().getApplicationContext(), 1);
                    else {
                        startActivity(IntentUtil.getLoginIntent(CaiboApp.getInstance().getApplicationContext()));
                    }
                    trackMessageClick(messageId);
                } else if (!TextUtils.isEmpty(jmsType) && jmsType.equals("7")) {
                    if (CaiboApp.getInstance().getCurrentAccount() != null)
                        startActivity(CustomWebActivity.newIntentWithType(CaiboApp.getInstance().getApplicationContext(), "", 1));
                    else {
                        startActivity(IntentUtil.getLoginIntent(CaiboApp.getInstance().getApplicationContext()));
                    }
                    trackMessageClick(messageId);
                } else if (!TextUtils.isEmpty(appType) && appType.equals("3")) {
                    if (!TextUtils.isEmpty(nick_name)) {
                        // "push_nickname" holds the chat partner from an earlier push. With none
                        // stored, the name is saved and the chat opens. For a different partner, a
                        // ConversationChangeEvent is posted before opening. For the same partner,
                        // the chat opens only if ConversationActivity is not already running.
                        String lastPartnerId = SpUtils.getString(this, "push_nickname", "");
                        if (TextUtils.isEmpty(lastPartnerId)) {
                            SpUtils.putString(this, "push_nickname",
                                    nick_name);
                            ConversationActivity.start(this, nick_name);
                        } else if (!nick_name.equals(lastPartnerId)) {
                            EventBus.getDefault().post(new ConversationChangeEvent(nick_name));
                            Log.i("ConversationActivity", "jump");
                            ConversationActivity.start(this, nick_name);
                        } else if (!ActivityLifecycleUtils.isActivityRunning(ConversationActivity.class)) {
                            ConversationActivity.start(this, nick_name);
                        }
                    }
                } else if (!TextUtils.isEmpty(app_type) && "push_play_with_live_order".equals(app_type)) {
                    // push_play_with_live_order 类型不做处理
                } else {
                    // This is the fallback for any other umeng payload. LiveTabActivity is not
                    // started over a running CallActivity.
                    if (!ActivityLifecycleUtils.isActivityRunning(CallActivity.class)) {
                        startActivity(new Intent(this, LiveTabActivity.class));
                    }
                    trackMessageClick(messageId);
                }
            } else if ("oppo".equals(crazyPushType)) {
                String nick_name = extras.getString(nickNameKey);
                String appType = extras.getString(appTypeKey);

                // For oppo pushes with appType "1" or "2": CaiboActivity opens only when a nick
                // name is present and neither LiveTabActivity nor CallActivity is running. If a
                // call is running, CallActivity is brought up instead. Otherwise nothing is
                // opened.
                if (!TextUtils.isEmpty(appType) && (appType.equals("1") || appType.equals("2"))) {
                    if (!TextUtils.isEmpty(nick_name) && !ActivityLifecycleUtils.isActivityRunning(LiveTabActivity.class) && !ActivityLifecycleUtils.isActivityRunning(CallActivity.class)) {
                        startActivity(new Intent(this, CaiboActivity.class));
                    } else if (ActivityLifecycleUtils.isActivityRunning(CallActivity.class)) {
                        startActivity(new Intent(this, CallActivity.class));
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            LogUtil.d("Enter crazychat==2" + ActivityLifecycleUtils.isActivityRunning(CallActivity.class));
            if (!ActivityLifecycleUtils.isActivityRunning(CallActivity.class)) {
                startActivity(new Intent(this, LiveTabActivity.class));
            }
        }
        // This finish() runs after every routing path, so the activity never stays on screen.
        finish();
    }

    /**
     * The UMessage is looked up by id in the application object. If nothing is found, for example
     * when the id is null or not stored, no click is reported.
     */
    private void trackMessageClick(String messageId) {
        UMessage message = CaiboApp.getInstance().getPushMessage(messageId);
        if (message != null)
            UTrack.getInstance(getApplicationContext()).trackMsgClick(message);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
    }
}
