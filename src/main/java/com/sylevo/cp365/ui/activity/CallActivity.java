package com.sylevo.cp365.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.android.cameraview.CameraView;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallConstants;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.toivan.mt.views.MtBeautyPanel;
import com.toivan.sdk.MtSDK;
import com.toivan.sdk.model.MtPixelsFormat;
import com.toivan.sdk.model.MtRotation;
import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.service.FloatVideoWindowService;
import com.sylevo.caibo.service.ForegroundLiveService;
import com.sylevo.caibo.service.ForegroundSurvivesService;
import com.sylevo.caibo.util.FileNameUtil;
import com.sylevo.cp365.adapter.LiveGiftPagerAdapter;
import com.sylevo.cp365.callback.EmptyErrorConsumer;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.callback.ResultConsumer;
import com.sylevo.cp365.callback.VideoDownloadCallback;
import com.sylevo.cp365.caibodata.CheckChargeData;
import com.sylevo.cp365.caibodata.HeartBeatData;
import com.sylevo.cp365.caibodata.LiveGiftBean;
import com.sylevo.cp365.caibodata.LiveGiftGiveBean;
import com.sylevo.cp365.caibodata.NetBackSuccessData;
import com.sylevo.cp365.caibodata.RoomIdData;
import com.sylevo.cp365.caipiaodata.GiftSendModel;
import com.sylevo.cp365.customview.GiftFrameLayout;
import com.sylevo.cp365.customview.GiftSelectNumPopupWindow;
import com.sylevo.cp365.customview.ScreenInterpolator;
import com.sylevo.cp365.event.BindMobileHintEvent;
import com.sylevo.cp365.event.CallResultEvent;
import com.sylevo.cp365.event.LiveCallStartEvent;
import com.sylevo.cp365.event.LiveExitEvent;
import com.sylevo.cp365.event.MatchFoundEvent;
import com.sylevo.cp365.event.PrivacyDisagreeEvent;
import com.sylevo.cp365.suixinbo.adapter.ChatAdapter;
import com.sylevo.cp365.suixinbo.customviews.InputDialog;
import com.sylevo.cp365.suixinbo.model.ChatMessage;
import com.sylevo.cp365.suixinbo.model.CustomMessage;
import com.sylevo.cp365.suixinbo.model.CustomMessageParser;
import com.sylevo.cp365.suixinbo.model.RoomListener;
import com.sylevo.cp365.suixinbo.model.RoomManager;
import com.sylevo.cp365.suixinbo.model.TypedCustomMessage;
import com.sylevo.cp365.suixinbo.presenter.CallPresenter;
import com.sylevo.cp365.suixinbo.presenter.ChatObservable;
import com.sylevo.cp365.suixinbo.presenter.view.ChatEventListener;
import com.sylevo.cp365.suixinbo.utils.DialogUtils;
import com.sylevo.cp365.suixinbo.utils.PermissionUtils;
import com.sylevo.cp365.suixinbo.utils.TimeUtils;
import com.sylevo.cp365.ui.fragment.VipGiftHintFragment;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.sylevo.cp365.util.NumberUtil;
import com.sylevo.cp365.util.ViewFader;
import com.youle.corelib.util.ActivityLifecycleUtils;
import com.youle.corelib.util.DialogCallback;
import com.youle.corelib.util.DialogUtil;
import com.youle.corelib.util.LogUtil;
import com.youle.corelib.util.TabIconUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import me.weyye.hipermission.HiPermission;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频通话界面
 */
public class CallActivity extends BaseActivity implements View.OnClickListener, ILVBCallMemberListener,
        ILVCallListener, ChatEventListener, Observer {

    //接听等待时间到
    private static final String REQUEST_TIMEOUT = "11";
    /**
     * Reason code that rejectIncoming passes to endCallWithCode, so the server's end-room record
     * shows that the callee declined.
     */
    private static final String REJECT_CALL = "4";
    /**
     * Reason code the hang-up dialog sends when the receiving side (isOutgoing false) ends a
     * connected call; the calling side sends ME_REQUEST_CALLEND instead.
     */
    private static final String ACCEPT_CALL = "3";
    //其他异常
    private static final String SYSTEM = "99";
    /**
     * Empty reason text, passed to reportCallEnd when the reason code alone is enough.
     */
    private static final String NOTHING = "";
    //底部取消按钮
    private static final String CANCEL_CALL = "2";
    //通话中自己挂断
    private static final String ME_REQUEST_CALLEND = "10";
    /**
     * Reason code for a failed deduction, heartbeat or balance request on the calling side; each
     * of those sites picks this one when isOutgoing is true.
     */
    private static final String ME_OTHER_ABNORMAL_EX = "8";
    /**
     * Counterpart of ME_OTHER_ABNORMAL_EX, picked by the same sites when this device received the
     * call.
     */
    private static final String REPORT_OTHER_ABNORMAL_EX = "9";

    /**
     * Peer's server user name. It is the second party in most NetworkApi calls, and reportCallEnd
     * and CallFinishActivity swap it with getUserName so that the caller always comes first.
     */
    private String otherUserName;
    /**
     * Peer's user id, sent with createRoom.
     */
    private String otherUserId;
    /**
     * The two gift banner slots. queueGiftDisplay fills giftLayout2 first and uses giftLayout1
     * only while giftLayout2 is busy.
     */
    private GiftFrameLayout giftLayout1, giftLayout2;
    /**
     * Display names from the CallNumbers extra. Only element 0 is read, and a null or empty list
     * closes the screen before a call is placed.
     */
    private List<String> callNumbers;
    /**
     * Drives the staggered fade-in of the five match headers in loadMatchHeaders.
     */
    private Disposable matchingTimer;
    /**
     * AV room id passed to ILVCallOption.setRoomId and sent to the server as the one-to-one room.
     * The caller takes it from the server, with randomRoomId as the fallback when it does not
     * parse; an incoming intent falls back to -1.
     */
    private int tencentRoomId;

    /**
     * Beauty strengths read from preferences in loadBeautyParams. Each key has its own default
     * between 0 and 1, for example 0.5 for this one.
     */
    private float meiyanZuixing;
    private float meiyanShoubi;
    private float meiyanEtou;
    private float meiyanXiaba;
    private float meiyanShoulian;
    private float meiyanDayan;
    private float meiyanLianxing;
    private float meiyanMeiya;
    private float meiyanLiangyan;
    private float meiyanHongrun;
    private float meiyanMeibai;
    private float meiyanMopi;
    private float meiyanLvjinglevel;

    /**
     * Holder of the preset-video SurfaceView; its callback keeps surfaceReady up to date.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Player for the preset video, created in setupVideoStub and released in onDestroy.
     */
    private MediaPlayer videoPlayer;
    /**
     * Root of the inflated video_stub layout; it exists only in preset-video mode.
     */
    private View videoStubView;
    /**
     * Absolute path of the downloaded preset video. It is set before verifyVideoPlayback runs, so
     * playCallVideo can pass it to setDataSource.
     */
    private String videoFilePath;
    /**
     * Created on the first send-message tap and reused after that.
     */
    private InputDialog inputDialog;
    /**
     * Non-null only while bound to FloatVideoWindowService. onResume and onDestroy unbind through
     * it and then clear it.
     */
    private ServiceConnection floatServiceConnection;
    /**
     * Service taken from the binder. onResume moves its AVRootView back into this layout and then
     * drops the reference.
     */
    private FloatVideoWindowService floatVideoService;
    /**
     * One-shot 2-second timer started by finishDelayed.
     */
    private Disposable finishTimer;
    /**
     * Gift popup widgets, all looked up once when getGiftPopup first builds the popup.
     * refreshGoldBalance checks giftBalanceTv for null because the popup may not exist yet.
     */
    private LinearLayout giftDotLayout;
    private ViewPager giftViewPager;
    private PopupWindow giftPopupWindow;
    private TextView giftBalanceTv;
    private TextView giftSendTv;
    private TextView giftContinuousTv;
    private LinearLayout giftSendView;
    private TextView giftNumTv;
    /**
     * Quantity picker, built once by getGiftNumPopup and dismissed in onDestroy.
     */
    private GiftSelectNumPopupWindow giftNumPopupWindow;
    //定时器
    private Disposable startTimer;
    /**
     * SurfaceView the preset video renders into; playCallVideo may give it side margins.
     */
    private SurfaceView surfaceView;
    /**
     * Last tick of the 300-second match countdown; onCallEnd subtracts it from 300 to get the
     * seconds left.
     */
    private long matchElapsedSeconds;
    /**
     * Compared in onCallEnd with the seconds left of the match. At its default of 0 no remaining
     * time is below it, so a timeout or refusal goes on to rematchUser.
     */
    private int matchCancelThreshold;
    /**
     * Match countdown timer; it cancels the match itself at tick 300.
     */
    private Disposable matchRadarTimer;
    /**
     * Drives the growing count of notified users shown under the radar.
     */
    private Disposable matchHintTimer;
    /**
     * Entry id returned by enterMatchPool and sent back in updateMatchStatus. It is reset to empty
     * before each request.
     */
    private String detailId;
    /**
     * Set by onCallAccepted. Once true it stops receiveTimer, makes onStop minimize the call,
     * keeps the foreground-service swaps in onResume and onStop from running, and makes onCallEnd
     * open CallFinishActivity.
     */
    private boolean callEstablished;
    /**
     * Seconds since the call connected, updated on each tick. startFloatWindow passes it to
     * showVoice for a voice call.
     */
    private long successElapsed;
    /**
     * Camera preview shown behind the preset video. Only setupVideoStub assigns it, so the try
     * blocks around start and stop in onResume and onPause also cover the modes where it is null.
     */
    private CameraView cameraView;
    /**
     * 3-second combo countdown for repeating a gift; each restart disposes the running one first.
     */
    private Disposable giftComboTimer;
    /**
     * Models shown in giftLayout1 and giftLayout2. They are kept so that a repeated gift from the
     * same sender adds to the running count instead of taking a new slot.
     */
    private GiftSendModel frontGiftModel, backGiftModel;
    /**
     * Time the call connected, set in onCallAccepted.
     */
    private Date callStartDate;
    /**
     * Adapter over chatMessages; flushChatMessages notifies it after each batch.
     */
    private ChatAdapter chatAdapter;
    /**
     * Adapter over giftList. It keeps that list instance, so showGiftList refills the list in
     * place instead of replacing it.
     */
    LiveGiftPagerAdapter giftPagerAdapter;

    /**
     * Speaker/headset toggle. Its label names the mode a tap would switch to.
     */
    private Button speakerButton;
    /**
     * SDK video container. initViews sets its small-view geometry, and startFloatWindow and
     * onResume move it between this layout and the float window.
     */
    private AVRootView avRootView;
    private TextView callTitleTv;
    /**
     * HostId extra. It is the peer for the SDK call option and the first value of peerId.
     */
    private String hostId;
    /**
     * SDK call id. A value of 0 in the intent means this side places the call, and any other value
     * is the incoming call. For an outgoing call it is replaced by makeCall's return value, and
     * the lifecycle methods compare it with RoomManager.getRoomId.
     */
    private int callId;
    /**
     * Ticks while the callee is being rung, and ends the request at tick 60.
     */
    private Disposable requestTimeoutTimer;
    /**
     * In-call clock. startSuccessTimer (preset video) and startHeartbeatTimer both store their
     * timer here, so cancelRingTimers stops whichever one runs.
     */
    private Disposable successTimer;
    /**
     * Relaunch timer for the incoming-call screen. It disposes itself at the first tick after
     * callEstablished turns true.
     */
    private Disposable receiveTimer;
    /**
     * Incoming call id used by acceptCall and rejectCall; it is copied from callId when this side
     * receives the call.
     */
    private int pendingCallId;
    /**
     * Built anew for each call in setupCall or onMatchingReceive. startAvCall adds the room id and
     * custom parameters before makeCall.
     */
    private ILVCallOption callOption;
    private CallPresenter callPresenter;
    /**
     * Id the SDK call and the C2C messages go to. It starts as hostId and, for an outgoing call,
     * becomes the first CallNumbers entry in startAvCall.
     */
    private String peerId;
    /**
     * Server room id sent with heartbeats, deductions, gifts, chat and the end report; -1 when it
     * fails to parse.
     */
    private int callRoomId;
    /**
     * Server place id from createRoom or the intent, sent alongside callRoomId.
     */
    private String placeId;

    /**
     * Views bound by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.blur_self)
    ImageView blurSelf;
    @BindView(R.id.bottom_line_view)
    View bottomLineView;
    @BindView(R.id.call_newuser_hint)
    TextView callNewuserHint;
    /**
     * In-call panel. onCallAccepted and playCallVideo show it and hide the other three panels.
     */
    @BindView(R.id.call_success)
    RelativeLayout callSuccess;
    @BindView(R.id.call_success_des_hint_camera)
    TextView callSuccessDesHintCamera;
    @BindView(R.id.call_user_fee)
    TextView callUserFee;
    @BindView(R.id.call_user_state)
    TextView callUserState;
    @BindView(R.id.chat_recyclerView)
    RecyclerView chatRecyclerView;
    @BindView(R.id.gift_gif_iv)
    ImageView giftGifIv;
    /**
     * Full-screen SVGA gift effect. playSvga shows it for one loop and hides it when the loop
     * finishes.
     */
    @BindView(R.id.iv_screen)
    SVGAImageView ivScreen;
    @BindView(R.id.level)
    ImageView level;
    /**
     * Holds one sliding screen message at a time; it is emptied when the slide ends.
     */
    @BindView(R.id.ll_screen)
    LinearLayout llScreen;
    @BindView(R.id.lucky_gift_view1)
    FrameLayout luckyGiftView1;
    @BindView(R.id.lucky_gift_view2)
    FrameLayout luckyGiftView2;
    @BindView(R.id.lucky_halo_iv1)
    ImageView luckyHaloIv1;
    @BindView(R.id.lucky_halo_iv2)
    ImageView luckyHaloIv2;
    @BindView(R.id.lucky_number_iv1)
    ImageView luckyNumberIv1;
    @BindView(R.id.lucky_number_iv2)
    ImageView luckyNumberIv2;
    @BindView(R.id.lucky_show_view1)
    FrameLayout luckyShowView1;
    @BindView(R.id.lucky_show_view2)
    FrameLayout luckyShowView2;
    @BindView(R.id.match_radar)
    ImageView mMatchRadar;
    @BindView(R.id.match_radar_rl)
    RelativeLayout mMatchRadarRl;
    @BindView(R.id.beautyPanel)
    MtBeautyPanel mMtBeautyPanel;
    @BindView(R.id.receive_call_des)
    TextView mReceiveCallDes;
    @BindView(R.id.receive_call_des_free)
    TextView mReceiveCallDesFree;
    @BindView(R.id.receive_call_des_hint)
    TextView mReceiveCallDesHint;
    @BindView(R.id.request_vip_tag)
    ImageView mRequestVipTag;
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.success_order_hint)
    TextView mSuccessOrderHint;
    /**
     * Spacer raised to the keyboard height while the input dialog is open, so the chat list stays
     * above the keyboard.
     */
    @BindView(R.id.make_msg_up_view)
    View makeMsgUpView;
    /**
     * Match radar panel used in callMode 2.
     */
    @BindView(R.id.matching_call)
    RelativeLayout matchingCall;
    @BindView(R.id.matching_header1)
    ImageView matchingHeader1;
    @BindView(R.id.matching_header2)
    ImageView matchingHeader2;
    @BindView(R.id.matching_header3)
    ImageView matchingHeader3;
    @BindView(R.id.matching_header4)
    ImageView matchingHeader4;
    @BindView(R.id.matching_header5)
    ImageView matchingHeader5;
    @BindView(R.id.matching_hint)
    TextView matchingHint;
    @BindView(R.id.matching_oppsite)
    TextView matchingOppsite;
    @BindView(R.id.matching_self_header)
    ImageView matchingSelfHeader;
    @BindView(R.id.matching_time)
    TextView matchingTime;
    /**
     * Incoming-call panel. setupCall shows it only after the callee-side checkCharge succeeds.
     */
    @BindView(R.id.receive_call)
    RelativeLayout receiveCall;
    @BindView(R.id.receive_call_accept)
    TextView receiveCallAccept;
    @BindView(R.id.receive_call_des_hint_camera)
    TextView receiveCallDesHintCamera;
    @BindView(R.id.receive_userlevel)
    ImageView receiveLevel;
    @BindView(R.id.receive_success_userlevel)
    ImageView receiveSuccessLevel;
    @BindView(R.id.receive_success_vip_tag)
    ImageView receiveSuccessVipTag;
    @BindView(R.id.receive_user_icon)
    ImageView receiveUserIcon;
    @BindView(R.id.receive_user_name)
    TextView receiveUserName;
    @BindView(R.id.receive_vip_tag)
    ImageView receiveVipTag;
    /**
     * Outgoing-call panel with the peer's avatar and the wait text.
     */
    @BindView(R.id.requset_call)
    RelativeLayout requsetCall;
    @BindView(R.id.requset_call_des_hint_camera)
    TextView requsetCallDesHintCamera;
    @BindView(R.id.meiyan_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.success_beauty)
    ImageView successBeauty;
    @BindView(R.id.success_blur)
    ImageView successBlur;
    @BindView(R.id.success_blur_voice)
    ImageView successBlurVoice;
    @BindView(R.id.success_bottom)
    LinearLayout successBottom;
    @BindView(R.id.success_camera)
    ImageView successCamera;
    @BindView(R.id.success_fold)
    ImageView successFold;
    @BindView(R.id.success_gift)
    ImageView successGift;
    @BindView(R.id.success_mic)
    ImageView successMic;
    @BindView(R.id.success_send)
    ImageView successSend;
    @BindView(R.id.success_time)
    TextView successTime;
    @BindView(R.id.success_user_icon)
    ImageView successUserIcon;
    @BindView(R.id.success_user_name)
    TextView successUserName;
    @BindView(R.id.user_icon)
    ImageView userIcon;
    @BindView(R.id.user_name)
    TextView userName;
    /**
     * Shows the peer's permission hint. handleCustomMessage sets it only from a PERMISSION message
     * labelled as the peer's.
     */
    @BindView(R.id.videomic_hint)
    TextView videomicHint;

    /**
     * 1 for video and 2 for voice. It picks prices, labels, button sets and the SDK call type.
     */
    private int callType = 1;
    /**
     * Local camera state; toggleCamera flips it before calling the SDK.
     */
    private boolean cameraOn = true;
    /**
     * Local mic state; switchMic flips it before calling the SDK.
     */
    private boolean micOn = true;
    /**
     * True while audio goes to the speaker; toggleSpeaker flips it after switching the output.
     */
    private boolean speakerOn = true;
    /**
     * Either 0 or 1. switchCamera swaps it, and every enableCamera call passes it.
     */
    private int cameraIndex = 0;
    /**
     * True while this side placed the call. onCallEnd, reportCallEnd and the server calls use it
     * to choose message wording, reason codes and which user is the caller. It stays true until
     * the callee branch of setupCall or onMatchingReceive clears it.
     */
    private boolean isOutgoing = true;
    /**
     * Set when checkCharge reports amount_status "1", and always after a match-found call. It
     * makes onCallAccepted deduct at once and the heartbeat timer check the balance each minute.
     */
    private boolean chargeRequired = false;
    /**
     * Set for amount_status "2". The deduction then happens once the call connects, and the minute
     * checks run as well.
     */
    private boolean deductAfterAccept = false;
    /**
     * Peer avatar, level image and VIP tag URLs. They are shown on all three panels, and the
     * avatar goes with every CallResultEvent.
     */
    private String otherUserIcon = "";
    private String otherUserLevel = "";
    private String otherVipTag = "";
    //发送给对方的权限提示
    private String permissionHint = "";
    //麦克风权限
    private int micPermission = 0;
    //摄像头权限
    private int cameraPermission = 0;
    //为0时播放预置视频，否则走正常通话流程
    private int falseVideoType = 1;
    /**
     * Value of the call_type extra. Modes 1 and 3 place a call and mode 2 runs the match radar;
     * finish also uses it to pick the exit animation.
     */
    public int callMode = 1;
    /**
     * Gates whether rematchUser places a new call to the user it fetched; it starts true.
     */
    private boolean shouldMatch = true;
    /**
     * Cleared when checkForbidCamera answers with user_value "4". onCallEstablish then switches
     * the local camera off.
     */
    private boolean allowCamera = true;
    private long matchLimit = 9999999L;
    private transient boolean pendingCheck = false;
    /**
     * Running total shown under the radar by startMatchHintTimer.
     */
    private int matchedCount = 0;
    /**
     * Tracks whether the preset-video surface exists; surfaceDestroyed also stops playback.
     */
    private boolean surfaceReady = false;
    /**
     * Millisecond position the preset video seeks to once prepared; it is 0 on the first play.
     */
    private int playbackPosition = 0;
    /**
     * Formats elapsed seconds as a clock. The timers set its zone to GMT first, so tick 3725
     * becomes 3,725,000 ms and prints as 01:02:05 instead of being shifted by the local offset.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Set by onCallEnd so that the onStop following finish does not minimize the call; onStop
     * clears it again.
     */
    private boolean callEnded = false;
    /**
     * Set after the fold button so that the onStop caused by moveTaskToBack does not minimize a
     * second time.
     */
    private boolean foldedByUser = false;
    /**
     * Gift list shown in the popup. The pager adapter holds this instance, so it is cleared and
     * refilled rather than replaced.
     */
    private ArrayList<LiveGiftBean.DataBean> giftList = new ArrayList<>();
    /**
     * Cache for the VIP tab, loaded the first time the popup opens while it is empty.
     */
    private ArrayList<LiveGiftBean.DataBean> vipGiftList = new ArrayList<>();
    /**
     * Cache for the ordinary tab, loaded the first time the popup opens while it is empty; loading
     * it also shows it.
     */
    private ArrayList<LiveGiftBean.DataBean> ordinaryGiftList = new ArrayList<>();
    /**
     * Gift tapped in the popup. It is reset to null whenever the shown list changes, and the send
     * button refuses to send without one.
     */
    private LiveGiftBean.DataBean selectedGift = null;
    /**
     * Number of 8-gift pages, which is also the number of page dots.
     */
    private int giftPageCount = 0;
    /**
     * SVGA effects waiting to play. Element 0 is the one playing, and screenHandler removes it
     * when it ends.
     */
    private ArrayList<LiveGiftBean.DataBean> giftQueue = new ArrayList<>();
    /**
     * True while an SVGA is being fetched or played; enqueueGiftSvga starts nothing else while it
     * is set.
     */
    private boolean giftPlaying = false;
    /**
     * Posted 100 ms after an SVGA finishes, or at once when its download fails. It drops the played
     * entry and calls enqueueGiftSvga with an empty URL, which only starts the next queued one.
     */
    private Handler screenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftGifIv != null) {
                giftGifIv.setImageBitmap(null);
                if (giftQueue.size() > 0) {
                    giftQueue.remove(0);
                }
                giftPlaying = false;
                enqueueGiftSvga("");
            }
        }
    };
    /**
     * Gift banners waiting for a free slot. showGiftFrame takes them from the end, so the newest
     * waiting banner goes first.
     */
    private List<GiftSendModel> pendingGifts = new ArrayList<>();
    private float defaultZoom = 10f;
    /**
     * Looping ring player. startRingtone releases any previous one, and stopRingtone sets it to
     * null so that repeated calls do nothing.
     */
    private MediaPlayer callRingPlayer = null;
    /**
     * Whether MtSDK's pixel renderer is set up for the current preview; the preview listener sets
     * it up lazily.
     */
    private boolean rendererReady = false;
    /**
     * Set by switchCamera so the next preview frame tears the renderer down and builds it again
     * for the other camera.
     */
    private boolean cameraSwitching = false;
    /**
     * True while a chain of 500 ms flush timers runs; new messages then only join
     * pendingChatMessages.
     */
    private boolean chatFlushing = false;
    /**
     * Set when a message arrives and cleared when a flush takes the pending messages.
     */
    private boolean chatPending = false;
    /**
     * Messages received since the last flush.
     */
    private ArrayList<ChatMessage> pendingChatMessages = new ArrayList<>();
    /**
     * Messages the chat list shows; flushChatMessages trims it once it passes 60 entries.
     */
    private ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    /**
     * userAction of a gift message, handled in handleCustomMessage.
     */
    private final int giftAction = 103;
    /**
     * userAction of a permission hint, handled in handleCustomMessage.
     */
    private final int permissionAction = 105;
    /**
     * Queue of screen messages. The head is the one on screen and is removed when its slide ends.
     */
    private List<String> screenMessages = new ArrayList<>();
    /**
     * True when no screen message is sliding, so onScreenMessage may start one.
     */
    private boolean screenIdle = true;
    /**
     * Number of bind-phone hints posted. Because the check allows counts up to 2, the hint goes
     * out at most three times.
     */
    private int bindMobileHintCount = 0;

    /**
     * Sets isCalling and reads falseVideoType before super.onCreate. It then applies window flags,
     * the layout and the status-bar insets, and finally the privacy and login checks decide
     * between closing the screen and initCall.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks a call screen as open. The start timer clears the flag after one second, and
        // goToRecharge and onDestroy clear it too.
        ActivityLifecycleUtils.isCalling = true;
        ActivityLifecycleUtils.addActivity(this, getClass());
        falseVideoType = getIntent().getIntExtra("call_false_video_type", 1);
        LogUtil.d("Enter crazychat==4onCreate1111111");
        // One-shot 1-second timer. isOutgoing turns false only in the callee branch of setupCall,
        // once its checkCharge response is handled, so the relaunch runs only if that response
        // arrived within the second and this is not preset video.
        startTimer = io.reactivex.Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    ActivityLifecycleUtils.isCalling = false;
                    if (!isOutgoing && falseVideoType == 1) {
                        restartCallScreen();
                    }
                    // Disposing the subscription means the timer does not keep running after its
                    // one firing.
                    startTimer.dispose();
                });
        LogUtil.d("Enter crazychat==4onCreate");
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and non-secure
        // displays.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
        // Lets the screen appear over the lock screen and wakes the display, so an arriving call
        // is seen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Keeps the display on for the whole call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_simple_call);
        ButterKnife.bind(this);
        // Binds the beauty panel to the MtSDK singleton that setupPreviewListener later renders
        // with.
        mMtBeautyPanel.init(MtSDK.get());

        // Below API 21 the three panels are pushed under the status bar with a top margin. From
        // API 21 the bar is transparent, and a top padding of the bar's height does the same job.
        if (Build.VERSION.SDK_INT < 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) requsetCall.getLayoutParams();
            layoutParams.topMargin = TabIconUtils.getStatusBarHeight();
            ViewGroup.MarginLayoutParams layoutParams2 =
                    (ViewGroup.MarginLayoutParams) callSuccess.getLayoutParams();
            layoutParams2.topMargin = TabIconUtils.getStatusBarHeight();
            ViewGroup.MarginLayoutParams layoutParams3 =
                    (ViewGroup.MarginLayoutParams) receiveCall.getLayoutParams();
            layoutParams3.topMargin = TabIconUtils.getStatusBarHeight();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int statusHeight = TabIconUtils.getStatusBarHeight();
            requsetCall.setPadding(requsetCall.getPaddingLeft(),
                    statusHeight,
                    requsetCall.getPaddingRight(),
                    requsetCall.getPaddingBottom());
            // callSuccess and receiveCall take requsetCall's left, right and bottom padding, so
            // all three panels share those values.
            callSuccess.setPadding(requsetCall.getPaddingLeft(),
                    statusHeight,
                    requsetCall.getPaddingRight(),
                    requsetCall.getPaddingBottom());
            receiveCall.setPadding(requsetCall.getPaddingLeft(),
                    statusHeight,
                    requsetCall.getPaddingRight(),
                    requsetCall.getPaddingBottom());
        }
        LogUtil.d("tencent id :" + ILiveLoginManager.getInstance().getMyUserId() + ".........."
                + TIMManager.getInstance().getLoginUser());
        // Without the privacy consent flag, the screen posts PrivacyDisagreeEvent and closes
        // before any call setup.
        if (!com.sylevo.caibo.activity.SpUtils.getBoolean(this, "key_is_agree_private", false)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PrivacyDisagreeEvent());
            finish();
        } else {
            // Without an SDK login the app returns to the tab screen, and the process exits 2
            // seconds later.
            if (!ILiveLoginManager.getInstance().isLogin()) {
                showToast("登录失败，请重新进入");
                startActivity(LiveTabActivity.createIntent(CallActivity.this, 0));
                TimeUtils.runDelayed(2000L, l -> {
                    System.exit(0);
                });
            } else {
                initCall();
            }
        }
    }

    /**
     * Asks the server whether this user may use the camera with otherUserName. Only a "0000"
     * answer with user_value "4" changes anything: allowCamera becomes false and the server's
     * message shows on both waiting panels. Errors leave the camera allowed.
     */
    private void checkCameraForbidden(String otherUserName) {
        NetworkApi.checkForbidCamera(this, getUserName(), otherUserName, data -> {
            if ("0000".equals(data.getCode()) && "4".equals(data.getData().getUser_value())) {
                allowCamera = false;
                requsetCallDesHintCamera.setText(data.getData().getUser_message());
                receiveCallDesHintCamera.setText(data.getData().getUser_message());
            }
        }, e -> {
        });
    }

    /**
     * 初始化
     */
    private void initCall() {

        // Any exception during setup closes the screen, so a bad extra cannot leave a half-built
        // call.
        try {
            initViews();
            // Registers for onCallEstablish, onCallEnd and onException; onDestroy removes the
            // listener.
            ILVCallManager.getInstance().addCallListener(this);
            final Intent intent = getIntent();
            callMode = intent.getIntExtra("call_type", 1);
            // Preset-video mode shows the same header data as setupCall but places no SDK call.
            // avRootView is hidden, and getFalseVideoUrl, loadVideoFile and verifyVideoPlayback
            // lead to playCallVideo.
            if (falseVideoType == 0) {
                startRingtone();
                setupVideoStub();
                hostId = intent.getStringExtra("HostId");
                peerId = hostId;
                callType = intent.getIntExtra("CallType", 1);
                callId = intent.getIntExtra("CallId", 0);
                // Here callRoomId comes from the same CallId extra as callId.
                callRoomId = intent.getIntExtra("CallId", 0);
                placeId = intent.getStringExtra("PlaceId");

                otherUserLevel = intent.getStringExtra("call_otherlevel");
                otherVipTag = intent.getStringExtra("call_otherviptag");
                otherUserIcon = intent.getStringExtra("call_othericon");
                requsetCall.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadHead(CallActivity.this,
                        otherUserIcon, userIcon, R.drawable.ic_head_default, -1);
                ImageLoadUtil.loadHead(CallActivity.this,
                        otherUserIcon, successUserIcon, R.drawable.ic_head_default, -1);
                ImageLoadUtil.loadHead(CallActivity.this,
                        otherUserIcon, receiveUserIcon, R.drawable.ic_head_default, -1);
                ImageLoadUtil.loadImage(CallActivity.this, otherUserLevel,
                        level, -1, -1);
                ImageLoadUtil.loadImage(CallActivity.this, otherUserLevel,
                        receiveLevel, -1, -1);
                ImageLoadUtil.loadImage(CallActivity.this, otherUserLevel,
                        receiveSuccessLevel, -1, -1);
                if (!TextUtils.isEmpty(otherVipTag)) {
                    mRequestVipTag.setVisibility(View.VISIBLE);
                    receiveVipTag.setVisibility(View.VISIBLE);
                    receiveSuccessVipTag.setVisibility(View.VISIBLE);
                } else {
                    mRequestVipTag.setVisibility(View.GONE);
                    receiveVipTag.setVisibility(View.GONE);
                    receiveSuccessVipTag.setVisibility(View.GONE);
                }
                ImageLoadUtil.loadImage(CallActivity.this, otherVipTag,
                        mRequestVipTag, -1, -1);
                ImageLoadUtil.loadImage(CallActivity.this, otherVipTag,
                        receiveVipTag, -1, -1);
                ImageLoadUtil.loadImage(CallActivity.this, otherVipTag,
                        receiveSuccessVipTag, -1, -1);
                avRootView.setVisibility(View.GONE);
                isOutgoing = true;
                callNumbers = intent.getStringArrayListExtra("CallNumbers");

                otherUserName = intent.getStringExtra("call_username");
                otherUserId = intent.getStringExtra("call_userid");
                try {
                    // The first display name is stored under key_phone_name while the screen
                    // lives; onDestroy writes an empty value back.
                    if (callNumbers != null && callNumbers.size() > 0) {
                        com.sylevo.caibo.activity.SpUtils.putString(CallActivity.this, "key_phone_name", callNumbers.get(0));
                    }
                    // A null or empty CallNumbers list closes the screen.
                    if (!(callNumbers != null && callNumbers.size() != 0)) {
                        finish();
                    } else {
                        userName.setText(callNumbers.get(0));
                        successUserName.setText(callNumbers.get(0));
                        receiveUserName.setText(callNumbers.get(0));
                    }
                } catch (Exception e) {
                    LogUtil.d("mnums exception is" + e.toString());
                    finish();
                }

                // Codes "0003" and "0004" both send the user to recharge and close the screen. Any
                // other code besides "0000" leaves the screen ringing as it is, and a request
                // error closes it.
                NetworkApi.getFalseVideoUrl((com.trello.rxlifecycle2.LifecycleProvider) this,
                        getUserName(), otherUserName, data -> {
                            if ("0000".equalsIgnoreCase(data.getCode())) {
                                loadVideoFile(data.getData().getVideoUrl());
                            } else if ("0003".equalsIgnoreCase(data.getCode())) {
                                showToast(data.getMessage());
                                goToRecharge();
                                finish();
                            } else if ("0004".equalsIgnoreCase(data.getCode())) {
                                showToast(data.getMessage());
                                goToRecharge();
                                finish();
                            }
                        }, e -> {
                            showToast("发起失败，请重试");
                            finish();
                        });
            } else {
                // Modes 1 and 3 ring and call setupCall; mode 2 opens the radar without ringing.
                // checkPermissions runs after setup because its camera alert depends on callType,
                // which setupCall reads.
                if (callMode == 1) {
                    startRingtone();
                    setupCall(intent);
                    checkPermissions(callMode);
                } else if (callMode == 2) {
                    setupMatchRadar();
                    checkPermissions(callMode);
                } else if (callMode == 3) {
                    startRingtone();
                    setupCall(intent);
                    checkPermissions(callMode);
                }
            }
            loadBeautyParams();

        } catch (Exception e) {
            LogUtil.d("初始化出现异常：" + e.toString());
            finish();
        }
    }

    /**
     * Downloads the preset video. On success it stores the path and asks the server to start
     * playback; on failure it closes the screen.
     */
    private void loadVideoFile(String url) {
        NetworkApi.downloadVideo(url, new VideoDownloadCallback() {
            @Override
            public void onDownloaded(File file) {
                videoFilePath = file.getAbsolutePath();
                verifyVideoPlayback();
            }

            @Override
            public void onFailed(String errorDesc) {
                showToast("发起失败，请重试");
                finish();
            }
        });

    }

    /**
     * Asks the server to start the preset video for this pair. "0000" starts playback, "0003" and
     * "0004" lead to recharge, and a request error closes the screen.
     */
    private void verifyVideoPlayback() {
        NetworkApi.startFalseVideo((com.trello.rxlifecycle2.LifecycleProvider) this, getUserName(), otherUserName, data -> {
            if ("0000".equalsIgnoreCase(data.getCode())) {
                playCallVideo();
            } else if ("0003".equalsIgnoreCase(data.getCode())) {
                showToast(data.getMessage());
                goToRecharge();
                finish();
            } else if ("0004".equalsIgnoreCase(data.getCode())) {
                showToast(data.getMessage());
                goToRecharge();
                finish();
            }
        }, e -> {
            showToast("发起失败，请重试");
            finish();
        });
    }

    /**
     * Reads the thirteen beauty levels from preferences, each with its own default.
     */
    private void loadBeautyParams() {
        meiyanZuixing = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_zuixing", 0.5f);
        meiyanShoubi = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_shoubi", 0f);
        meiyanEtou = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_etou", 0.5f);
        meiyanXiaba = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_xiaba", 0.5f);
        meiyanShoulian = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_shoulian", 1f);
        meiyanDayan = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_dayan", 0.7f);
        meiyanLianxing = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_lianxing", 0.7f);
        meiyanMeiya = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_meiya", 0f);
        meiyanLiangyan = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_liangyan", 0.7f);
        meiyanHongrun = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_hongrun", 0.5f);
        meiyanMeibai = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_meibai", 0.7f);
        meiyanMopi = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_mopi", 1f);
        meiyanLvjinglevel = com.sylevo.caibo.activity.SpUtils.getFloat(this, "key_meiyan_lvjinglevel", 0.5f);
    }

    /**
     * Records 1 or 0 for mic and camera permission, which onCallAccepted turns into the hint sent
     * to the peer, and alerts the user about anything missing. The camera alert appears for video
     * calls in modes 1 and 3, and in mode 2 regardless of call type.
     */
    private void checkPermissions(int callMode) {
        if (PermissionUtils.hasAudioPermission()) {
            micPermission = 1;
        } else {
            micPermission = 0;
            showAlertDialog("请打开手机设置中的录音权限", "提示", dialog -> {
            });
        }
        if (PermissionUtils.hasCameraPermission()) {
            cameraPermission = 1;
        } else {
            cameraPermission = 0;
            if (callMode == 1) {
                if (callType == 1) {
                    showAlertDialog("请打开手机设置中的相机权限", "提示", dialog -> {
                    });
                }
            } else if (callMode == 3) {
                if (callType == 1) {
                    showAlertDialog("请打开手机设置中的相机权限", "提示", dialog -> {
                    });
                }
            } else if (callMode == 2) {
                showAlertDialog("请打开手机设置中的相机权限", "提示", dialog -> {
                });
            }
        }
    }

    /**
     * Sizes the radar and starts its rotation, starts the 5-minute countdown, and then joins the
     * match pool.
     */
    private void setupMatchRadar() {
        // 获取外框的布局参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMatchRadarRl.getLayoutParams();
        // The outer frame is as wide as the screen and 16/15 of that high, with a 160 dp bottom
        // margin; for example, 1080 px wide gives 1152 px high. The radar inside is a square of
        // the full width.
        layoutParams.width = TabIconUtils.getScreenWidth();
        layoutParams.height = (int) (TabIconUtils.getScreenWidth() * 16f / 15f);
        layoutParams.setMargins(0, 0, 0, TabIconUtils.dip2px(160));

        mMatchRadarRl.setLayoutParams(layoutParams);
        // 获取内框的布局参数
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMatchRadar.getLayoutParams();
        params.width = layoutParams.width;
        params.height = layoutParams.width;

        mMatchRadar.setLayoutParams(params);
        //设置动画
        RotateAnimation rotateAnimation = new RotateAnimation(0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        // One turn every 3 seconds at constant speed, repeated indefinitely; setAnimation attaches
        // it to the view.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);

        mMatchRadar.setAnimation(rotateAnimation);
        matchingCall.setVisibility(View.VISIBLE);
        // Ticks from 0 once a second, with remaining = 300 - tick. Tick 65 gives 235, shown as
        // 3'55"; tick 295 gives 5, shown as 0'05". At tick 300 the timer stops and
        // cancelMatch("0") closes the screen.
        matchRadarTimer = io.reactivex.Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    matchElapsedSeconds = aLong;
                    long remaining = 300 - aLong;
                    if (remaining < 60) {
                        matchingTime.setText("0'" + ((remaining < 10) ? ("0" + remaining) : remaining) + "\"");
                    } else {
                        matchingTime.setText((remaining / 60) + "'" + ((remaining % 60 < 10) ? ("0" + remaining % 60) : remaining % 60) + "\"");
                    }
                    //匹配超过五分钟则取消
                    if (aLong >= 5 * 60) {
                        matchRadarTimer.dispose();
                        cancelMatch("0");
                    }
                }, e -> LogUtil.d("matching:" + e.toString()));
        // Joining the pool runs after the countdown starts, so the clock is already showing while
        // the request is pending.
        requestMatch();
    }

    /**
     * Reports the match status with detailId and closes the screen whether the request succeeds or
     * fails.
     */
    private void cancelMatch(String type) {
        NetworkApi.updateMatchStatus(this, getUserName(), type, detailId,
                data -> finish(),
                e -> finish());
    }

    /**
     * Joins the match pool. On "0000" it shows this user's avatar, keeps detailId, loads the other
     * avatars and starts the count. "0051" opens the recharge dialog, which closes the screen on
     * either button. Any other code or a request error closes the screen.
     */
    private void requestMatch() {

        detailId = "";
        NetworkApi.enterMatchPool(this, getUserName(), data -> {
            if ("0000".equalsIgnoreCase(data.getCode())) {
                ImageLoadUtil.loadHead(CallActivity.this,
                        getUserIcon(), matchingSelfHeader, R.drawable.ic_head_default, -1);
                detailId = data.getData().getDetailId();
                loadMatchHeaders(data.getData().getImges_list());
                startMatchHintTimer(data.getData().getNum());
            } else if ("0051".equalsIgnoreCase(data.getCode())) {
                showRechargeDialog(data.getMessage());
            } else {
                showToast(data.getMessage());
                finish();
            }
        }, e -> {
            showToast("进入失败");
            finish();
        });
    }

    /**
     * Each second adds a random 0 to 4 to matchedCount and shows the total while it is below
     * userNumber. The first tick that reaches userNumber stops the timer and leaves the last shown
     * value. With userNumber 10 and steps 3, 2, 4, 1, the values 3, 5 and 9 are shown, then 10
     * stops it.
     */
    private void startMatchHintTimer(int userNumber) {
        matchedCount = 0;
        matchHintTimer = io.reactivex.Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    int step = new Random().nextInt(5);
                    matchedCount = step + matchedCount;
                    if (matchedCount < userNumber) {
                        matchingHint.setText(htmlUtil.fromHtml(
                                htmlUtil.fontText("#D44B6E", TabIconUtils.sp2px(18), String.valueOf(matchedCount)) + "位女生收到求陪伴"));
                    } else {
                        matchHintTimer.dispose();
                    }
                });
    }

    /**
     * Non-cancelable dialog; both buttons close the screen, one of them after opening the recharge
     * page. An empty message gets a default text.
     */
    private void showRechargeDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "余额不足，请先充值";
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("去充值",
                (dialog, which) -> {
                    logChatEvent("chat_call_match_charge_go");
                    logEventWithLabel("event_live_match_charge", "去充值");
                    goToRecharge();
                    finish();
                });
        alertDialog.setNegativeButton("取消",
                (dialog, which) -> {
                    logChatEvent("chat_call_match_charge_cancel");
                    logEventWithLabel("event_live_match_charge", "取消");
                    finish();
                });
        AlertDialog mAlertDialog = alertDialog.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * Clears isCalling before opening the recharge page, so that page is not counted as part of a
     * call.
     */
    private void goToRecharge() {
        ActivityLifecycleUtils.isCalling = false;
        startActivity(LiveMyRechargeActivity.createIntent(this));
    }

    /**
     * After a no-answer or refusal in match mode, fetches an available user and places a new call
     * to them in this same screen. It builds the extras startPrivateCall would build and feeds
     * them to setupCall. A missing user or a request error closes the screen.
     */
    private void rematchUser() {
        NetworkApi.getFreeAnchor(this, getUserName(), data -> {
            if (data.getData() != null) {
                //是否继续匹配
                if (shouldMatch) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.getData().getNick_name());
                    final Intent theIntent = new Intent();
                    theIntent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
                    theIntent.putExtra("CallId", 0);
                    theIntent.putExtra("PlaceId", "");
                    theIntent.putExtra("CallType", 1);
                    theIntent.putExtra("call_otherlevel", data.getData().getUser_level());
                    theIntent.putExtra("call_otherviptag", data.getData().getVip_img());
                    theIntent.putStringArrayListExtra("CallNumbers", strings);
                    theIntent.putExtra("call_username", data.getData().getUser_name());
                    theIntent.putExtra("call_userid", data.getData().getUser_id());
                    theIntent.putExtra("call_othericon", data.getData().getUser_img());
                    //用匹配到的用户重新发起呼叫
                    setupCall(theIntent);
                    LogUtil.d("match user:" + data.getData().getNick_name() + "...." + isFinishing());
                }
            } else {
                showToast("匹配失败，请重试");
                finish();
            }
        }, e -> {
            showToast("匹配失败，请重试");
            finish();
        });
    }

    /**
     * Reads the call extras into fields and fills the header views on all three panels. It then
     * takes the caller path (callId 0) or the callee path. Both paths end with the camera check, a
     * forced-offline listener, the presenter and the chat observer.
     */
    private void setupCall(Intent intent) {
        if (callMode == 1 || callMode == 3) {
            // Sets a 65-second call timeout for calls placed from modes 1 and 3.
            CaiboApp.getInstance().setCallTimeout(65L);
        }
        hostId = intent.getStringExtra("HostId");
        peerId = hostId;
        callType = intent.getIntExtra("CallType", 1);
        callId = intent.getIntExtra("CallId", 0);
        callRoomId = intent.getIntExtra("CallId", 0);
        placeId = intent.getStringExtra("PlaceId");

        otherUserLevel = intent.getStringExtra("call_otherlevel");
        otherVipTag = intent.getStringExtra("call_otherviptag");
        otherUserIcon = intent.getStringExtra("call_othericon");
        ImageLoadUtil.loadHead(CallActivity.this,
                otherUserIcon, userIcon, R.drawable.ic_head_default, -1);
        ImageLoadUtil.loadHead(CallActivity.this,
                otherUserIcon, successUserIcon, R.drawable.ic_head_default, -1);
        ImageLoadUtil.loadHead(CallActivity.this,
                otherUserIcon, receiveUserIcon, R.drawable.ic_head_default, -1);
        ImageLoadUtil.loadImage(this, otherUserLevel,
                level, -1, -1);
        ImageLoadUtil.loadImage(this, otherUserLevel,
                receiveLevel, -1, -1);
        ImageLoadUtil.loadImage(this, otherUserLevel,
                receiveSuccessLevel, -1, -1);
        if (!TextUtils.isEmpty(otherVipTag)) {
            mRequestVipTag.setVisibility(View.VISIBLE);
            receiveVipTag.setVisibility(View.VISIBLE);
            receiveSuccessVipTag.setVisibility(View.VISIBLE);
        } else {
            mRequestVipTag.setVisibility(View.GONE);
            receiveVipTag.setVisibility(View.GONE);
            receiveSuccessVipTag.setVisibility(View.GONE);
        }
        ImageLoadUtil.loadImage(this, otherVipTag,
                mRequestVipTag, -1, -1);
        ImageLoadUtil.loadImage(this, otherVipTag,
                receiveVipTag, -1, -1);
        ImageLoadUtil.loadImage(this, otherVipTag,
                receiveSuccessVipTag, -1, -1);
        // CallId 0 means this device places the call as LiveMaster; any other value is an incoming
        // call, answered as LiveGuest.
        if (callId == 0) {
            callOption = new ILVCallOption(hostId)
                    .callTips("Call")
                    .setMemberListener(this)
                    .setCallType(callType)
                    .controlRole("LiveMaster");
            isOutgoing = true;
            callNumbers = intent.getStringArrayListExtra("CallNumbers");

            otherUserName = intent.getStringExtra("call_username");
            otherUserId = intent.getStringExtra("call_userid");
            try {
                if (callNumbers != null && callNumbers.size() > 0) {
                    com.sylevo.caibo.activity.SpUtils.putString(this, "key_phone_name", callNumbers.get(0));
                }
                if (!(callNumbers != null && callNumbers.size() != 0)) {
                    finish();
                } else {
                    userName.setText(callNumbers.get(0));
                    successUserName.setText(callNumbers.get(0));
                    receiveUserName.setText(callNumbers.get(0));
                }
            } catch (Exception e) {
                LogUtil.d("mnums exception is" + e.toString());
                finish();
            }
            // checkCharge with "1" treats this user as the caller. For amount_status "1" it
            // deducts first and starts the call only on a signed success. For "2" it starts the
            // room at once and fires a deduction whose result is ignored, since the real charge
            // comes after connecting. For any other status it starts the room with no charge.
            NetworkApi.checkCharge(this,
                    getUserName(), otherUserName, "1", data -> {
                        if ("0000".equals(data.getCode())) {
                            // The IM group id from the server goes into the call option before the
                            // room is entered.
                            callOption.imGroupId(data.getData().getGroupId());
                            if ("1".equals(data.getData().getAmount_status())) {
                                chargeRequired = true;
                                final String timestamp = String.valueOf(System.currentTimeMillis());
                                NetworkApi.deductMoney(this,
                                        timestamp, getUserName(), otherUserName,
                                        "0",
                                        String.valueOf(callType),
                                        "",
                                        "", new ResultConsumer<NetBackSuccessData>() {
                                            @Override
                                            public void onResult(@NonNull NetBackSuccessData netBackSuccessData) throws Exception {
                                                // The response is accepted only if checkSign matches
                                                // its code and sign against the timestamp sent;
                                                // otherwise the screen closes.
                                                if (checkSign(netBackSuccessData.getCode(), timestamp, netBackSuccessData.getData().getSign())) {
                                                    // "0003" asks the user to recharge and closes the
                                                    // screen either way. "0001" and "0002" continue to
                                                    // the room, and for "0001" startAvCall later
                                                    // replaces the fee line with the new-user hint.
                                                    if ("0003".equals(netBackSuccessData.getCode())) {
                                                        //余额不足，弹出充值框
                                                        DialogUtil.showConfirmDialog(CallActivity.this,
                                                                false,
                                                                "余额不足，是否去充值",
                                                                new DialogCallback() {
                                                                    @Override
                                                                    public void onConfirm() {
                                                                        logChatEvent("chat_call_gocharge_" + callType);
                                                                        goToRecharge();
                                                                        finish();
                                                                    }

                                                                    @Override
                                                                    public void onCancel() {
                                                                        finish();
                                                                    }
                                                                });
                                                    } else if ("0001".equals(netBackSuccessData.getCode())) {
                                                        requestRoom(callNumbers, netBackSuccessData);
                                                        showCallPrice(netBackSuccessData);
                                                    } else if ("0002".equals(netBackSuccessData.getCode())) {
                                                        requestRoom(callNumbers, netBackSuccessData);
                                                        showCallPrice(netBackSuccessData);
                                                    } else {
                                                        showToast(netBackSuccessData.getMessage());
                                                        finish();
                                                    }
                                                } else {
                                                    showToast("返回参数非法");
                                                    finish();
                                                }

                                            }
                                        }, e -> {
                                            showToast("发起失败，请重试");
                                            finish();
                                        });
                            } else if ("2".equals(data.getData().getAmount_status())) {
                                deductAfterAccept = true;
                                requestRoom(callNumbers, null);
                                showCheckChargePrice(data);
                                NetworkApi.deductMoney(this,
                                        "", getUserName(), otherUserName,
                                        "0",
                                        String.valueOf(callType),
                                        "",
                                        "",
                                        new ResultConsumer<NetBackSuccessData>() {
                                            @Override
                                            public void onResult(@NonNull NetBackSuccessData netBackSuccessData) throws Exception {

                                            }
                                        },
                                        e -> {

                                        });
                            } else {
                                requestRoom(callNumbers, null);
                                showCheckChargePrice(data);
                            }
                        } else {
                            showToast(data.getMessage());
                            finish();
                        }
                    }, e -> finish());
            // Video calls get the SDK video container attached before the call is placed; voice
            // calls skip this step.
            if (callType == 1) {
                LogUtil.d("thread is :" + ILVCallManager.getInstance().initAvView(avRootView));
            }
        } else {
            // Callee path: the caller's name comes from call_otherusername, and checkCharge runs
            // with the two names swapped and role "2".
            otherUserName = intent.getStringExtra("call_otherusername");
            NetworkApi.checkCharge(this,
                    otherUserName, getUserName(), "2", data -> {
                        if ("0000".equals(data.getCode())) {
                            // The incoming panel appears only after this response, so a failed
                            // check ends the call before the user sees the panel.
                            receiveCall.setVisibility(View.VISIBLE);
                            if ("1".equals(data.getData().getAmount_status())) {
                                chargeRequired = true;
                            }
                            if (!TextUtils.isEmpty(data.getData().getContent())) {
                                mReceiveCallDesHint.setText(data.getData().getContent());
                                mSuccessOrderHint.setText(data.getData().getContent());
                            }
                            callOption = new ILVCallOption(hostId)
                                    .callTips("Call")
                                    .setMemberListener(this)
                                    .setCallType(callType)
                                    .controlRole("LiveGuest");
                            LogUtil.d("other room id is:" + intent.getStringExtra("call_otherroomid"));
                            // The AV room id comes from the intent and falls back to -1.
                            tencentRoomId = NumberUtil.parseInt(intent.getStringExtra("call_other_tencent_roomid"), -1);
                            otherUserId = intent.getStringExtra("call_otheruserid");
                            callRoomId = NumberUtil.parseInt(
                                    intent.getStringExtra("call_otherroomid"), -1);
                            isOutgoing = false;
                            pendingCallId = callId;
                            com.sylevo.caibo.activity.SpUtils.putString(CallActivity.this, "key_phone_name", peerId);
                            userName.setText(peerId);
                            successUserName.setText(peerId);
                            receiveUserName.setText(peerId);
                            if (callType == 1) {
                                mReceiveCallDes.setText("邀请您视频聊天...");
                            } else if (callType == 2) {
                                mReceiveCallDes.setText("邀请您语音聊天...");
                            }
                            // The first tick (0) arrives after 1 second, then one each second.
                            // Ticks 0, 5, 10 and so on (at 1, 6 and 11 seconds) relaunch the
                            // screen while the call is unanswered, keeping it in front. The first
                            // tick after connection disposes the timer.
                            receiveTimer = io.reactivex.Observable.interval(1, 1, TimeUnit.SECONDS)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> {
                                        if (!callEstablished) {
                                            if (aLong % 5 == 0) {
                                                restartCallScreen();
                                            }
                                        } else {
                                            receiveTimer.dispose();
                                        }
                                    });
                        } else {
                            showToast(data.getMessage());
                            // A failed callee-side check reports SYSTEM, which ends the SDK call
                            // and closes the screen.
                            endCallWithCode(SYSTEM, "接听方是否扣费接口失败");
                        }
                    }, e -> endCallWithCode(SYSTEM, "接听方是否扣费接口失败"));
            // Loads the free-minutes note shown on the incoming panel.
            showFreeHint();
        }

        // The camera check runs for both directions, because either path has set otherUserName by
        // this point.
        checkCameraForbidden(otherUserName);

        // Being forced offline by the SDK closes the call screen.
        ILiveLoginManager.getInstance().setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
            @Override
            public void onForceOffline(int error, String message) {
                finish();
            }
        });

        callPresenter = new CallPresenter(this, this, 0);

        avRootView.setAutoOrientation(false);
        // Registers update() for chat and custom messages; onDestroy removes the observer.
        ChatObservable.getInstance().addObserver(this);
    }

    /**
     * Starts this activity again from the application context to bring it to the front. Below API
     * 24 and from API 28 that needs the NEW_TASK flag, so it is set there; failures are only logged.
     */
    private void restartCallScreen() {
        try {
            // The intent carries no extras; it only brings this screen forward.
            Intent intent = new Intent(CaiboApp.getInstance().getApplicationContext(), CallActivity.class);
            if ((Build.VERSION.SDK_INT >= 28) || Build.VERSION.SDK_INT < 24) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            CaiboApp.getInstance().getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            LogUtil.d("调起异常" + e.toString());
        }

    }

    /**
     * Shows the per-minute price: the video price for callType 1 and the voice price otherwise,
     * with "0" for an empty value. chargeRequired selects the "pay TA" wording, otherwise the
     * "charge TA" wording is used. For example, price "30" with chargeRequired gives 支付TA：30金豆/分钟.
     */
    private void showCallPrice(NetBackSuccessData data) {
        String price;
        if (callType == 1) {
            price = data.getData().getVideoPrice();
        } else {
            price = data.getData().getVoicePrice();
        }
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        if (chargeRequired) {
            callUserFee.setText(String.format("支付TA：%s金豆/分钟", price));
        } else {
            callUserFee.setText(String.format("向TA收费：%s金豆/分钟", price));
        }
    }

    /**
     * Uses the same price choice as showCallPrice but always the "charge TA" wording. It is called
     * on the paths where the caller is not charged up front.
     */
    private void showCheckChargePrice(CheckChargeData data) {
        String price;
        if (callType == 1) {
            price = data.getData().getVideoPrice();
        } else {
            price = data.getData().getVoicePrice();
        }
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        callUserFee.setText(String.format("向TA收费：%s金豆/分钟", price));
    }


    /**
     * 加载匹配界面头像
     */
    private void loadMatchHeaders(List<String> strings) {
        // Loads up to five avatars in list order, one per header.
        if (strings.size() > 0) {
            ImageLoadUtil.loadHead(CallActivity.this,
                    strings.get(0), matchingHeader1, R.drawable.ic_head_default, -1);
        }

        if (strings.size() > 1) {
            ImageLoadUtil.loadHead(CallActivity.this,
                    strings.get(1), matchingHeader2, R.drawable.ic_head_default, -1);
        }
        if (strings.size() > 2) {
            ImageLoadUtil.loadHead(CallActivity.this,
                    strings.get(2), matchingHeader3, R.drawable.ic_head_default, -1);

        }

        if (strings.size() > 3) {
            ImageLoadUtil.loadHead(CallActivity.this,
                    strings.get(3), matchingHeader4, R.drawable.ic_head_default, -1);
        }

        if (strings.size() > 4) {
            ImageLoadUtil.loadHead(CallActivity.this,
                    strings.get(4), matchingHeader5, R.drawable.ic_head_default, -1);
        }

        // Ticks 4 to 8 fade in headers 1 to 5, one per second, each over 1 second. Tick 10, the
        // first above 9, disposes the timer.
        matchingTimer = io.reactivex.Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {

                    if (aLong == 4) {
                        ViewFader.fadeView(matchingHeader1, ViewFader.FadeState.STATE_SHOW, 1000);
                    } else if (aLong == 5) {
                        ViewFader.fadeView(matchingHeader2, ViewFader.FadeState.STATE_SHOW, 1000);
                    } else if (aLong == 6) {
                        ViewFader.fadeView(matchingHeader3, ViewFader.FadeState.STATE_SHOW, 1000);
                    } else if (aLong == 7) {
                        ViewFader.fadeView(matchingHeader4, ViewFader.FadeState.STATE_SHOW, 1000);
                    } else if (aLong == 8) {
                        ViewFader.fadeView(matchingHeader5, ViewFader.FadeState.STATE_SHOW, 1000);
                    } else if (aLong > 9) {
                        if (null != matchingTimer)
                            matchingTimer.dispose();
                    }
                });
    }

    /**
     * Creates the server room for this pair. On "0000" it stores callRoomId and placeId, records
     * the call and enters the one-to-one room; any other code or a request error closes the
     * screen.
     */
    private void requestRoom(List<String> peerNumbers, NetBackSuccessData backData) {
        NetworkApi
                .createRoom(otherUserId, otherUserName, "now", "onetoone", "", "", otherUserIcon, "", "", "", "", "", "", "", "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(roomData -> {
                            if (roomData != null && "0000".equals(roomData.getCode())) {
                                callRoomId = NumberUtil.parseInt(roomData.getData().getRoomID(), -1);
                                placeId = roomData.getData().getPlaceID();
                                postCallRecord(roomData.getData().getPlaceID());
                                enterRoom(roomData.getData(), peerNumbers, backData);
                            } else {
                                showToast(roomData.getMessage());
                                finish();
                            }
                        },
                        e -> {
                            showToast("发起失败，请重试");
                            finish();
                        });
    }

    /**
     * Records the call on the server; the result is only logged.
     */
    private void postCallRecord(String place_id) {
        NetworkApi.postCall(this, getUserName(), otherUserName,
                String.valueOf(callType), place_id, data -> {
                    LogUtil.d("post call success " + data.getCode());
                }, e -> {
                    LogUtil.d("post call faile " + e);
                });
    }

    /**
     * Takes the AV room id from onetoone_place_id, or a random one when that does not parse, and
     * registers the pair in that room. The first argument is "1" for mode 3 and "0" otherwise.
     * "0000" continues to startAvCall, "0001" shows the busy result, and anything else closes the
     * screen.
     */
    private void enterRoom(RoomIdData.DataBean data, List<String> peerNumbers, NetBackSuccessData userData) {
        tencentRoomId = NumberUtil.parseInt(data.getOnetoone_place_id(), randomRoomId());
        NetworkApi.enterOneToOneRoom(this,
                (callMode == 3) ? "1" : "0",
                getUserName(),
                otherUserName,
                String.valueOf(callType),
                String.valueOf(data.getRoomID()),
                data.getPlaceID(),
                String.valueOf(tencentRoomId),
                enterResult -> {
                    if ("0000".equals(enterResult.getCode())) {
                        startAvCall(tencentRoomId, peerNumbers, userData,
                                NumberUtil.parseInt(data.getRoomID(), -1),
                                data.getPlaceID(),
                                enterResult.getData().getType());
                    } else if ("0001".equals(enterResult.getCode())) {
                        handleBusy();
                        finish();
                    } else {
                        showToast(enterResult.getMessage());
                        finish();
                    }
                }, e -> {
                    showToast("发起失败，请重试");
                    finish();
                });
    }

    /**
     * Adds room data to the call option, places the SDK call and, for modes 1 and 3, starts the
     * ring timeout.
     */
    private void startAvCall(int tencentRoomId, List<String> peerNumbers,
                             NetBackSuccessData userData, int callRoomId,
                             String place_id, String member_type) {
        try {
            // A "0001" deduction response shows the new-user hint instead of the fee line.
            if (userData != null && "0001".equals(userData.getCode())) {
                callNewuserHint.setVisibility(View.VISIBLE);
                callUserFee.setVisibility(View.INVISIBLE);
            }
            LogUtil.d("房间号：" + tencentRoomId);
            // The SDK callee is the first display name from the extras, so peerId changes from
            // hostId here.
            peerId = peerNumbers.get(0);
            this.callOption.setRoomId(tencentRoomId);
            // RoomManager holds the room id; onPause and onDestroy compare it with callId before
            // touching the SDK.
            RoomManager.setRoomId(tencentRoomId);
            this.callOption.setOnlineCall(false);
            // These room ids and user details, plus the match marker for mode 3, go with the
            // invitation as the call's custom parameter.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AVRoomGroupID", String.valueOf(tencentRoomId));
            jsonObject.put("AVRoomPlaceID", place_id);
            jsonObject.put("AVRoomRoomId", String.valueOf(callRoomId));
            jsonObject.put("AVRoomUserName", getUserName());
            jsonObject.put("AVRoomUserId", getSelfUserId());
            jsonObject.put("user_level", getUserLevel());
            jsonObject.put("user_vip", getUserVip());
            jsonObject.put("AVRoomUserIcon", CaiboApp.getInstance().getCurrentAccount().mid_image);
            //由随机匹配进来的发起通话
            if (callMode == 3) {
                jsonObject.put("user_call_type", "match");
            }
            this.callOption.customParam(jsonObject.toString());
            // makeCall returns the SDK call id that endCall later needs.
            callId = ILVCallManager.getInstance().makeCall(peerId, callOption);
            if (callMode == 1 || callMode == 3) {
                requsetCall.setVisibility(View.VISIBLE);
                //等待对方接听，超过59秒挂断
                requestTimeoutTimer = io.reactivex.Observable.interval(1, 1, TimeUnit.SECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // The first tick (0) arrives after 1 second, so tick 60 is the first
                            // above 59 and comes at about 61 seconds. checkCallState updates the
                            // wait text on every tick.
                            if (aLong > 59) {
                                if (requestTimeoutTimer != null) {
                                    reportCallEnd(REQUEST_TIMEOUT, "");
                                    requestTimeoutTimer.dispose();
                                }
                            }
                            checkCallState(aLong);
                        });
            }
        } catch (Exception e) {
            // Any failure while building the call, such as an empty peerNumbers list or a JSON
            // error, ends it with SYSTEM.
            LogUtil.d("parameters formate exception");
            showToast("发起失败，请重试");
            endCallWithCode(SYSTEM,
                    "makeCallUser:" + e.toString());
        }

    }

    /**
     * Wall-clock time in whole seconds.
     */
    private long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Random AV room id: whole seconds divided by 1000, times 100, plus a random 0 to 99. With
     * 12,345,678 s this gives 12,345 × 100 = 1,234,500 plus the random part, so the base changes
     * only every 1000 seconds.
     */
    private int randomRoomId() {
        Random random = new Random();
        return (int) (currentSeconds() / 1000 * 100
                + random.nextInt(100));
    }

    /**
     * Wait text by tick: 6 to 12 shows the first text, 13 to 24 the second, 25 to 40 the third,
     * and anything above 40 the penalty warning. Ticks 0 to 5 keep the layout's own text.
     */
    private void checkCallState(Long aLong) {

        if (aLong > 40) {
            callUserState.setText("超过1分钟不接，TA将受到处罚...");
        } else if (aLong > 24) {
            callUserState.setText("TA可能正在打扮，需要一点时间...");
        } else if (aLong > 12) {
            callUserState.setText("TA在准备中，请等一等...");
        } else if (aLong > 5) {
            callUserState.setText("等待对方接受邀请...");
        }
    }

    /**
     * Finds the views ButterKnife does not bind, sets the small-video geometry and the chat list,
     * and wires the throttled accept button.
     */
    private void initViews() {
        giftLayout1 = (GiftFrameLayout) findViewById(R.id.gift_layout1);
        giftLayout2 = (GiftFrameLayout) findViewById(R.id.gift_layout2);


        avRootView = (AVRootView) findViewById(R.id.av_root_view);
        speakerButton = (Button) findViewById(R.id.btn_speaker);
        callTitleTv = (TextView) findViewById(R.id.tv_call_title);

        // Small video views sit on the right below the status bar, 100 dp wide and 178 dp high.
        avRootView.setGravity(AVRootView.LAYOUT_GRAVITY_RIGHT);
        avRootView.setSubMarginX(0);
        avRootView.setSubMarginY(TabIconUtils.getStatusBarHeight());
        avRootView.setSubHeight(TabIconUtils.dip2px(178));
        avRootView.setSubWidth(TabIconUtils.dip2px(100));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest chat lines at the bottom.
        linearLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(linearLayoutManager);
        chatAdapter = new ChatAdapter(chatMessages, 17);
        chatAdapter.setCallMode(true);
        chatRecyclerView.setAdapter(chatAdapter);
        // Taps are throttled to one per second, so a double tap cannot accept twice. If a
        // live-room screen is running, the code posts LiveCallStartEvent instead and leaves
        // acceptance to onExitLiveEvent, which accepts when a successful LiveExitEvent arrives.
        com.jakewharton.rxbinding2.view.RxView.clicks(receiveCallAccept)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (ActivityLifecycleUtils.isActivityRunning(LiveActivity.class)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new LiveCallStartEvent());
                    } else {
                        acceptIncoming();
                    }
                });
    }

    /**
     * Flips cameraOn and sets the SDK camera to match; turning the camera off also closes this
     * user's own view. Both blur icons then show the new state.
     */
    private void toggleCamera() {
        cameraOn = !cameraOn;
        if (cameraOn) {
            ILVCallManager.getInstance().enableCamera(cameraIndex, true);
        } else {
            ILVCallManager.getInstance().enableCamera(cameraIndex, false);
            avRootView.closeUserView(ILiveLoginManager.getInstance().getMyUserId(), 1, true);
        }
        successBlur.setImageResource(cameraOn ? R.drawable.call_blur_close : R.drawable.call_blur_open);
        blurSelf.setImageResource(cameraOn ? R.drawable.call_blur_close : R.drawable.call_blur_open);
    }

    /**
     * Flips micOn and sets the SDK mic to match, then updates the icon.
     */
    private void switchMic() {
        micOn = !micOn;
        if (micOn) {
            ILVCallManager.getInstance().enableMic(true);
        } else {
            ILVCallManager.getInstance().enableMic(false);
        }
        successMic.setImageResource(micOn ? R.drawable.call_sound_open : R.drawable.call_sound_close);
    }

    /**
     * speakerOn true means output is on the speaker, so the first tap switches to the headset.
     * After the flip, the label names the other mode.
     */
    private void toggleSpeaker() {
        if (speakerOn) {
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(AVAudioCtrl.OUTPUT_MODE_HEADSET);
        } else {
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(AVAudioCtrl.OUTPUT_MODE_SPEAKER);
        }
        speakerOn = !speakerOn;
        speakerButton.setText(speakerOn ? R.string.tip_set_headset : R.string.tip_set_speaker);
    }

    /**
     * Alternates the camera index between 0 and 1 and sets cameraSwitching, so the preview
     * listener rebuilds the beauty renderer for the new frames.
     */
    private void switchCamera() {
        cameraSwitching = true;
        cameraIndex = (cameraIndex != 0) ? 0 : 1;
        ILVCallManager.getInstance().switchCamera(cameraIndex);
    }

    private void onEmptyClick() {
    }

    /**
     * Resumes the SDK before the superclass. If the call was minimized, it takes the video back
     * from the float window, unbinds and stops the float service, and for a call that has not
     * connected it swaps the foreground services.
     */
    @Override
    protected void onResume() {
        ILVCallManager.getInstance().onResume();
        super.onResume();

        if (floatVideoService != null) {
            if (1 == (floatVideoService.getCallType())) { //是视频通话
                AVRootView avRootView = floatVideoService.getAvRootView();
                //先在先前添加的容器里面除去视图对象（视图对象只能有一个父窗体）
                ViewGroup parent = (ViewGroup) avRootView.getParent();
                if (parent != null) {
                    parent.removeView(avRootView);
                }
                //把在悬浮窗口中展示的视频通话窗体，加入到当前窗体中去
                avRootView.setGravity(AVRootView.LAYOUT_GRAVITY_RIGHT);
                avRootView.setSubMarginX(0);
                avRootView.setSubMarginY(TabIconUtils.getStatusBarHeight());
                avRootView.setSubHeight(TabIconUtils.dip2px(178));
                avRootView.setSubWidth(TabIconUtils.dip2px(100));
                // Index 0 puts the video beneath the other views of the root layout.
                mRootView.addView(avRootView, 0);
            } else if (2 == (floatVideoService.getCallType())) { //是音频通话

            }
            // The service reference is dropped after the view is taken back, so this block runs
            // once per return from the float window.
            floatVideoService = null;
        }
        if (floatServiceConnection != null) {
            unbindService(floatServiceConnection);
            floatServiceConnection = null;
            stopService(new Intent(this, FloatVideoWindowService.class));
        }
        // Until the call connects, the live service is stopped and the survives service started;
        // onStop does the opposite.
        if (!callEstablished) {
            stopService(new Intent(this, ForegroundLiveService.class));
            startService(new Intent(this, ForegroundSurvivesService.class));
        }
        // cameraView.start sits in a try block because the camera view exists only in preset-video
        // mode.
        try {
            cameraView.start();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        // The SDK is paused only when the room in RoomManager belongs to this call, so a screen
        // for another call leaves the SDK alone.
        if (RoomManager.getRoomId() == callId) {
            ILVCallManager.getInstance().onPause();
        }
        super.onPause();
        try {
            cameraView.stop();
        } catch (Exception e) {
        }
    }

    /**
     * If the user folded the call or it ended, onStop only clears those flags. Otherwise, leaving
     * a connected call minimizes it into the float window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (foldedByUser || callEnded) {
            foldedByUser = false;
            callEnded = false;
        } else {
            if (callEstablished) {
                minimizeCall();
            }
        }
        // A call that has not connected keeps a foreground service running while the screen is
        // hidden.
        if (!callEstablished) {
            startService(new Intent(this, ForegroundLiveService.class));
        }
    }

    /**
     * Resets the global flags and the stored peer name, and removes the listener and the observer.
     * The SDK call is destroyed only if RoomManager's room is this call. Timers, popups, players
     * and the float binding are released before super, and the beauty renderer after it.
     */
    @Override
    protected void onDestroy() {
        ActivityLifecycleUtils.removeActivity(this);
        ActivityLifecycleUtils.isCalling = false;
        com.sylevo.caibo.activity.SpUtils.putString(this, "key_phone_name", "");
        LogUtil.d("callactivity is destroy");
        ILVCallManager.getInstance().removeCallListener(this);
        ChatObservable.getInstance().deleteObserver(this);
        if (RoomManager.getRoomId() == callId) {
            ILVCallManager.getInstance().onDestory();
        }

        cancelRingTimers();
        if (callPresenter != null) {
            callPresenter.onDestroy();
        }
        stopRingtone();
        if (RoomManager.getRoomId() == callId) {
            RoomManager.clear();
        }
        if (giftPopupWindow != null) {
            giftPopupWindow.dismiss();
            giftPopupWindow = null;
        }
        if (giftNumPopupWindow != null) {
            giftNumPopupWindow.dismissPopup();
            giftNumPopupWindow = null;
        }
        if (null != giftComboTimer)
            giftComboTimer.dispose();
        if (null != startTimer)
            startTimer.dispose();
        if (null != matchRadarTimer)
            matchRadarTimer.dispose();
        if (null != matchHintTimer)
            matchHintTimer.dispose();
        if (null != matchingTimer)
            matchingTimer.dispose();
        if (null != receiveTimer)
            receiveTimer.dispose();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (floatServiceConnection != null) {
            unbindService(floatServiceConnection);
            floatServiceConnection = null;
        }
        super.onDestroy();
        // Frees the pixel renderer built by the preview listener.
        MtSDK.get().destroyRenderPixels();
        if (null != llScreen) {
            llScreen.clearAnimation();
            llScreen.setVisibility(View.GONE);

        }
        // Leaves the survives service running as the call screen closes.
        stopService(new Intent(this, ForegroundLiveService.class));
        startService(new Intent(this, ForegroundSurvivesService.class));
    }

    /**
     * Stops the ring timeout and whichever timer successTimer currently holds.
     */
    private void cancelRingTimers() {
        if (requestTimeoutTimer != null) {
            requestTimeoutTimer.dispose();
        }
        if (successTimer != null) {
            successTimer.dispose();
        }
    }

    /**
     * Back rejects an unanswered incoming call and is otherwise ignored. super is never called, so
     * back cannot close the screen.
     */
    @Override
    public void onBackPressed() {
        if (!callEstablished && !isOutgoing) {
            rejectIncoming();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_speaker) {
            toggleSpeaker();
        }
    }

    @Override
    public void onMemberEvent(String s, boolean b) {

    }

    @Override
    public void onCameraEvent(String s, boolean b) {

    }

    @Override
    public void onMicEvent(String s, boolean b) {
    }

    /**
     * Called by the SDK once both sides are connected. It stops the ring, stores the room's IM
     * group id in RoomManager, applies a camera ban, and then runs onCallAccepted for either
     * direction.
     */
    @Override
    public void onCallEstablish(int i) {
        stopRingtone();
        RoomManager.setImGroupId(ILiveRoomManager.getInstance().getIMGroupId());
        if (!allowCamera) {//不可以开启摄像头
            ILVCallManager.getInstance().enableCamera(cameraIndex, false);
            avRootView.closeUserView(ILiveLoginManager.getInstance().getMyUserId(), 1, true);
        }
        if (isOutgoing) {
            onCallAccepted();
        } else {
            onCallAccepted();
        }
    }

    /**
     * Fetches the free-minutes note. Only code "1003" shows its message, and errors are ignored.
     */
    private void showFreeHint() {
        NetworkApi.getFreeHint(CallActivity.this,
                otherUserName, getUserName(), String.valueOf(callType), data -> {
                    if ("1003".equalsIgnoreCase(data.getCode())) {
                        mReceiveCallDesFree.setText(data.getMessage());
                    }
                }, new EmptyErrorConsumer());
    }

    /**
     * Single path for ending a call with a reason code. reportCallEnd tells the server, ends the
     * SDK call and closes the screen 2 seconds later.
     */
    private void endCallWithCode(String code, String reason) {
        reportCallEnd(code, reason);
    }

    /**
     * Cancelable warning during a call. Confirming opens the recharge page but leaves the call
     * running.
     */
    private void showChargeDialog() {
        DialogUtil.showConfirmDialog(this, true, "余额不足，1分钟内将挂断，是否去充值", new DialogCallback() {
            @Override
            public void onConfirm() {
                goToRecharge();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Inflates the preset-video layout, creates the player and ties it to the surface:
     * surfaceCreated attaches the display, and surfaceDestroyed stops playback.
     */
    private void setupVideoStub() {
        videoStubView = ((ViewStub) findViewById(R.id.video_stub)).inflate();
        surfaceView = (SurfaceView) videoStubView.findViewById(R.id.surfaceView);
        cameraView = (CameraView) videoStubView.findViewById(R.id.cameraView);
        cameraView.setFacing(1);
        videoPlayer = new MediaPlayer();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                if (videoPlayer != null && videoPlayer.isPlaying()) {
                    videoPlayer.stop();
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                videoPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
    }

    /**
     * Resets the player, loads the downloaded file and prepares it asynchronously. Meanwhile it
     * shows the in-call panel without the beauty, fold and camera buttons. Any error while setting
     * up closes the screen.
     */
    private void playCallVideo() {
        try {
            videoPlayer.reset();
            videoPlayer.setDataSource(videoFilePath);
            videoPlayer.setDisplay(surfaceView.getHolder());
            videoPlayer.prepareAsync();
            receiveCall.setVisibility(View.GONE);
            requsetCall.setVisibility(View.GONE);
            matchingCall.setVisibility(View.GONE);
            callSuccess.setVisibility(View.VISIBLE);

            successBeauty.setVisibility(View.GONE);
            successFold.setVisibility(View.GONE);
            successBeauty.setVisibility(View.GONE);
            successCamera.setVisibility(View.GONE);
            LogUtil.d("isSurfaceCreated ：" + surfaceReady);
            videoPlayer.setOnPreparedListener(mp -> {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                // Compares the video's width/height ratio with the screen: widthInfinite = (ratio
                // × screen height − screen width) / 2. For a 480×1280 video on a 1080×1920 screen,
                // 0.375 × 1920 = 720 and (720 − 1080) / 2 = −180, giving 180 px side margins. A
                // wider video gives a positive value and no margins.
                float wh = ((float) videoPlayer.getVideoWidth()) / videoPlayer.getVideoHeight();
                int widthInfinite = (int) ((wh * TabIconUtils.getScreenHeight() - TabIconUtils.getScreenWidth()) / 2);
                if (widthInfinite < 0) {
                    params.setMargins(-widthInfinite, 0, -widthInfinite, 0);
                }
                // The ring stops and the clock starts only once the video is ready to play.
                stopRingtone();
                startSuccessTimer();
                LogUtil.d("currentposition:" + playbackPosition);
                videoPlayer.seekTo(playbackPosition);
                videoPlayer.start();
            });
            // When the video ends, the server is told, the user is sent to recharge and the screen
            // closes; the position is saved after that.
            videoPlayer.setOnCompletionListener(mp -> {
                LogUtil.d("duration:" + videoPlayer.getDuration() + ".......currentposition" + videoPlayer.getCurrentPosition());
                reportPlaybackEnded();
                showToast("免费时长已用完，充值才能和MM畅聊哦~");
                goToRecharge();
                finish();
                if (videoPlayer != null) {
                    playbackPosition = videoPlayer.getCurrentPosition();
                }
            });
            // Returning false makes MediaPlayer also call the completion listener after an error,
            // so the end report and the recharge page follow an error as well.
            videoPlayer.setOnErrorListener((mp, what, extra) -> {
                finish();
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("media exception:" + e.toString());
            showToast("连接失败");
            finish();
        }

    }

    /**
     * Tells the server the preset video has ended; the results are ignored.
     */
    private void reportPlaybackEnded() {
        NetworkApi.endFalseVideo(getUserName(), otherUserName, status -> {

        }, e -> {

        });
    }

    /**
     * Clock for preset-video playback. It shows HH:mm:ss from tick 0 and sends no heartbeats or
     * charges.
     */
    private void startSuccessTimer() {
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        successTimer = io.reactivex.Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    successElapsed = aLong;
                    successTime.setText(timeFormat.format(aLong * 1000));
                });
    }

    /**
     * Switches to the in-call layout and starts the parts a connected call needs: the video view
     * layout, the heartbeat clock, the permission hint to the peer, the beauty renderer and the
     * first deduction.
     */
    private void onCallAccepted() {
        // Set first so that receiveTimer stops and onStop and onResume switch to their connected
        // behaviour.
        callEstablished = true;
        receiveCall.setVisibility(View.GONE);
        requsetCall.setVisibility(View.GONE);
        matchingCall.setVisibility(View.GONE);
        callSuccess.setVisibility(View.VISIBLE);
        // The callee side hides the blur button.
        if (!isOutgoing)
            successBlur.setVisibility(View.GONE);
        if (callType == 2) {
            successBlurVoice.setVisibility(View.VISIBLE);
            successBeauty.setVisibility(View.GONE);
            successBlur.setVisibility(View.GONE);
            successCamera.setVisibility(View.GONE);
        }
        // Cancels the ring timeout and frees successTimer before startHeartbeatTimer reuses it.
        cancelRingTimers();
        if (callType == 1) {
            // Swaps the first two video slots. The loop then makes each small view draggable,
            // mirrors this user's own view, and lets a tap swap that view into slot 0.
            avRootView.swapVideoView(0, 1);
            for (int i = 1; i < AVRootView.MAX_VIEW_COUNT; i++) {
                final AVVideoView avVideoView = avRootView.getViewByIndex(i);
                if (ILiveLoginManager.getInstance().getMyUserId().equals(
                        avVideoView.getIdentifier())) {
                    avVideoView.setMirror(true);
                }
                avVideoView.setDragable(true);
                final int videoIndex = i;
                avVideoView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                        avRootView.swapVideoView(0, videoIndex);
                        return false;
                    }
                });
            }
        }

        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        startHeartbeatTimer();
        callStartDate = new Date(System.currentTimeMillis());

        // For video the hint names the missing mic, camera or both; for voice only the mic counts.
        // No hint is sent when everything is granted.
        if (callType == 1) {
            if (micPermission == 0 && cameraPermission == 1)
                permissionHint = "对方未开启麦克风";
            else if (micPermission == 0 && cameraPermission == 0)
                permissionHint = "对方未开启麦克风、摄像头";
            else if (micPermission == 1 && cameraPermission == 0)
                permissionHint = "对方未开启摄像头";

        } else {
            if (micPermission == 0)
                permissionHint = "对方未开启麦克风";
        }

        if (!TextUtils.isEmpty(permissionHint)) {
            // The hint goes to the peer as a PERMISSION custom message. The same message is pushed
            // into ChatObservable, so update() also receives it here; handleCustomMessage shows a
            // hint only when it is labelled with the peer marker.
            CustomMessage message = new TypedCustomMessage(TypedCustomMessage.MessageType.PERMISSION, permissionHint, otherUserIcon, getUserIcon());
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId)
                    .sendMessage(message.getMessage(), new TIMValueCallBack() {
                        @Override
                        public void onSuccess(Object message) {
                            // The null notification sent on success is ignored by update().
                            ChatObservable.getInstance().onNewMessage(null);
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
            ChatObservable.getInstance().onNewMessage(message.getMessage());
        }

        setupPreviewListener();

        // First deduction for a charged call. Mode 2 uses deductMatchMoney, where status "0" shows
        // the balance warning. Other modes use a signed deductMoney that expects "0004", warn on
        // status "2", and show price_content only to the callee or in match mode. Failure codes
        // end the call with "7", and request errors end it with 8 or 9 depending on direction.
        if (chargeRequired) {

            if (this.callMode == 2) {
                successSend.setVisibility(View.VISIBLE);
                NetworkApi.deductMatchMoney(this,
                        getUserName(), otherUserName, String.valueOf(callRoomId), placeId, new ResultConsumer<NetBackSuccessData>() {
                            @Override
                            public void onResult(@NonNull NetBackSuccessData netBackSuccessData) throws Exception {
                                if ("0000".equals(netBackSuccessData.getCode())) {
                                    if ("0".equals(netBackSuccessData.getData().getStatus())) {
                                        showChargeDialog();
                                    }
                                } else {
                                    showToast(netBackSuccessData.getMessage());
                                    endCallWithCode("7", "onCallEstablish:首次调用扣款失败");
                                }
                            }
                        }, e -> {
                            showToast("发起失败，请重试");
                            endCallWithCode(isOutgoing ? ME_OTHER_ABNORMAL_EX : REPORT_OTHER_ABNORMAL_EX, "onCallEstablish:首次调用扣款超时" + e.toString());

                        });
            } else {
                successSend.setVisibility(View.VISIBLE);
                final String timestamp = String.valueOf(System.currentTimeMillis());
                NetworkApi.deductMoney(this, timestamp,
                        getUserName(), otherUserName, "1", String.valueOf(callType),
                        String.valueOf(callRoomId), placeId, new ResultConsumer<NetBackSuccessData>() {
                            @Override
                            public void onResult(@NonNull NetBackSuccessData netBackSuccessData) throws Exception {
                                if (checkSign(netBackSuccessData.getCode(), timestamp, netBackSuccessData.getData().getSign())) {
                                    if ("0004".equals(netBackSuccessData.getCode())) {
                                        if ("2".equals(netBackSuccessData.getData().getStatus())) {
                                            showChargeDialog();
                                        }
                                        if ((isOutgoing && callMode != 2) || TextUtils.isEmpty(netBackSuccessData.getData().getPrice_content())) {

                                        } else {
                                            showToast(netBackSuccessData.getData().getPrice_content());
                                        }
                                    } else {
                                        showToast(netBackSuccessData.getMessage());
                                        endCallWithCode("7", "onCallEstablish:首次调用扣款失败");
                                    }
                                } else {
                                    showToast("返回参数非法");
                                    endCallWithCode("20", "验签失败");
                                }
                            }
                        }, e -> {
                            showToast("发起失败，请重试");
                            endCallWithCode(isOutgoing ? ME_OTHER_ABNORMAL_EX : REPORT_OTHER_ABNORMAL_EX, "onCallEstablish:首次调用扣款超时" + e.toString());
                        });
            }

        }


        // For deferred charging only codes "0003" and "0005" end the call; other codes let it
        // continue. A bad signature ends it with "20" and a request error with "7".
        if (deductAfterAccept) {
            final String timestamp = String.valueOf(System.currentTimeMillis());
            NetworkApi.deductMoney(this, timestamp,
                    getUserName(), otherUserName, "1", String.valueOf(callType),
                    String.valueOf(callRoomId), placeId, new ResultConsumer<NetBackSuccessData>() {
                        @Override
                        public void onResult(@NonNull NetBackSuccessData netBackSuccessData) throws Exception {
                            if (checkSign(netBackSuccessData.getCode(), timestamp, netBackSuccessData.getData().getSign())) {
                                if ("0003".equals(netBackSuccessData.getCode())
                                        || "0005".equals(netBackSuccessData.getCode())) {
                                    showToast(netBackSuccessData.getMessage());
                                    endCallWithCode("7", "onCallEstablish:首次调用扣款失败");
                                }
                            } else {
                                showToast("返回参数非法");
                                endCallWithCode("20", "验签失败");
                            }
                        }
                    }, e -> {
                        endCallWithCode("7", "onCallEstablish:首次调用扣款失败");
                    });
        }
    }

    /**
     * Call clock and duty timer. It shows HH:mm:ss, sends a heartbeat at ticks 0, 4, 8 and so on,
     * and from tick 60 checks the balance every 60 ticks for a charged call. Tick 120, for
     * example, does both.
     */
    private void startHeartbeatTimer() {
        successTimer = io.reactivex.Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    successElapsed = aLong;
                    successTime.setText(timeFormat.format(aLong * 1000));
                    if (aLong % 4 == 0) {
                        sendHeartbeat();
                    }
                    if (aLong > 30) {
                        //一分钟校验一次扣款
                        if (aLong % 60 == 0 && (chargeRequired || deductAfterAccept)) {
                            checkBalance();
                        }
                    }
                });
    }

    /**
     * Heartbeat with role "1" for the caller and "2" for the callee. "0001" ends the call with
     * reason 5, "0003" with 6, and other codes besides "0000" with 8 or 9. On "0000",
     * forbid_status 3 or 4 turns this user's camera off, 5 or 6 closes the peer's view, and
     * amount_message opens a hint. Request errors are only logged and the call continues.
     */
    private void sendHeartbeat() {
        LogUtil.d("heart skip is" + isOutgoing + "....roomId:" + callRoomId + "......." + placeId);
        NetworkApi.sendHeartBeat(this, getUserName(), isOutgoing ? "1" : "2", String.valueOf(callRoomId),
                placeId, new ResultConsumer<HeartBeatData>() {
                    @Override
                    public void onResult(@NonNull HeartBeatData heartBeatData) throws Exception {
                        if (!"0000".equalsIgnoreCase(heartBeatData.getCode())) {
                            if ("0001".equals(heartBeatData.getCode())) {
                                LogUtil.d("heart faile");
                                showToast(heartBeatData.getMessage());
                                endCallWithCode("5", NOTHING);
                            } else if ("0003".equals(heartBeatData.getCode())) {
                                showToast(heartBeatData.getMessage());
                                endCallWithCode("6", NOTHING);
                            } else {
                                showToast(heartBeatData.getMessage());
                                endCallWithCode(isOutgoing ?
                                        ME_OTHER_ABNORMAL_EX
                                        : REPORT_OTHER_ABNORMAL_EX, "updateOneToOneHeart:exception" + heartBeatData.getCode());
                            }
                        } else {
                            if ("3".equals(heartBeatData.getData().getForbid_status())
                                    || "4".equals(heartBeatData.getData().getForbid_status())) {
                                //关闭摄像头
                                ILVCallManager.getInstance().enableCamera(cameraIndex, false);
                                callSuccessDesHintCamera.setText(heartBeatData.getData().getForbid_message());
                                avRootView.closeUserView(ILiveLoginManager.getInstance().getMyUserId(), 1, true);
                            } else if ("5".equals(heartBeatData.getData().getForbid_status())
                                    || "6".equals(heartBeatData.getData().getForbid_status())) {
                                callSuccessDesHintCamera.setText(heartBeatData.getData().getForbid_message());
                                avRootView.closeUserView(peerId, 1, true);
                            }
                            if ("0000".equals(heartBeatData.getCode())
                                    && !TextUtils.isEmpty(heartBeatData.getData().getAmount_message())) {
                                //对方金额不足
                                LogUtil.d("hint opp charge is not enough:" + heartBeatData.getData().getAmount_message());
                                DialogUtil.showHintDialog(CallActivity.this,
                                        com.toivan.mt.R.layout.dialog_charge_hint,
                                        "提示",
                                        heartBeatData.getData().getAmount_message(),
                                        new DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                            }
                        }
                    }
                }, e -> {
                    LogUtil.d("heart error");
                });
    }

    /**
     * Minute balance check using the same requests as the first deduction. In the deductMoney path
     * "0004" lets the call continue, "0005" ends it with reason 12, other codes with 7, and a bad
     * signature with 20.
     */
    private void checkBalance() {
        LogUtil.d("check money" + placeId);
        if (this.callMode == 2) {
            NetworkApi.deductMatchMoney(this, getUserName(), otherUserName, String.valueOf(callRoomId),
                    placeId, new ResultConsumer<NetBackSuccessData>() {
                        @Override
                        public void onResult(@NonNull NetBackSuccessData netBackSuccessData) throws Exception {
                            if ("0000".equals(netBackSuccessData.getCode())) {
                                if ("0".equals(netBackSuccessData.getData().getStatus())) {
                                    showChargeDialog();
                                }
                            } else {
                                showToast(netBackSuccessData.getMessage());
                                endCallWithCode("7", "onCallEstablish:首次调用扣款失败");
                            }
                        }
                    }, e -> {
                        showToast("发起失败，请重试");
                        endCallWithCode(isOutgoing ? ME_OTHER_ABNORMAL_EX : REPORT_OTHER_ABNORMAL_EX, "onCallEstablish:首次调用扣款超时" + e.toString());

                    });
        } else {
            final String timestamp = String.valueOf(System.currentTimeMillis());
            NetworkApi.deductMoney(this, timestamp,
                    getUserName(), otherUserName, "1", String.valueOf(callType),
                    String.valueOf(callRoomId), placeId, new ResultConsumer<NetBackSuccessData>() {
                        @Override
                        public void onResult(@NonNull NetBackSuccessData netBackSuccessData) throws Exception {
                            if (checkSign(netBackSuccessData.getCode(), timestamp, netBackSuccessData.getData().getSign())) {
                                if ("0004".equals(netBackSuccessData.getCode())) {
                                    if ("2".equals(netBackSuccessData.getData().getStatus())) {
                                        showChargeDialog();
                                    }
                                } else if ("0005".equals(netBackSuccessData.getCode())) {
                                    //代表金豆不足
                                    showToast("金豆不足");
                                    endCallWithCode("12", "checkMoney:金豆不足");
                                } else {
                                    showToast(netBackSuccessData.getMessage());
                                    endCallWithCode("7", "checkMoney:其他扣款异常情况");
                                }
                            } else {
                                showToast("返回参数非法");
                                endCallWithCode("20", "验签失败");
                            }
                        }
                    }, e -> {
                        showToast("网络故障，请重试");
                        endCallWithCode(isOutgoing ? ME_OTHER_ABNORMAL_EX : REPORT_OTHER_ABNORMAL_EX, "checkMoney:" + e.toString());

                    });
        }
    }

    /**
     * endResult is the SDK end reason: 1 cancelled, 2 no answer, 3 rejected, 4 hung up (endInfo
     * tells who), 5 busy. Match-pool calls that never connected take the first branch and may
     * rematch.
     */
    @Override
    public void onCallEnd(int endedCallId, int endResult, String endInfo) {
        // Tells onStop not to minimize while the screen closes.
        callEnded = true;
        // A callMode 2 call that has not connected takes this branch, as does any callMode other
        // than 1, 2 or 3. Modes 1 and 3, and a connected match call, take the else branch.
        if (callMode != 1 && callMode != 3 && (callMode != 2 || !callEstablished)) {
            // While the incoming panel is visible in match mode, the end only stops the ring and
            // closes the screen.
            if (callMode == 2 && receiveCall.getVisibility() == View.VISIBLE) {
                stopRingtone();
                finish();
            } else {
                // The room created for the match is closed with reason "11". After a "0000"
                // answer, a timeout or refusal rematches while enough match time is left (which is
                // the case at the default threshold of 0); any other end reason leaves the pool
                // and closes the screen.
                LogUtil.d("匹配时未接听继续");
                //匹配进来时呼叫未成功，需要结束已经创建的房间
                NetworkApi.endOneToOneRoom(this, getUserName(), otherUserName, String.valueOf(callType), String.valueOf(callRoomId), placeId, String.valueOf(tencentRoomId), "11", "", endRoomResult -> {
                    LogUtil.d("updateOneToOneEndRoom:" + endRoomResult.getCode() + ".." + endRoomResult.getMessage());
                    if ("0000".equals(endRoomResult.getCode())) {
                        if (endResult != ILVCallConstants.ERR_CALL_SPONSOR_TIMEOUT
                                && endResult != ILVCallConstants.ERR_CALL_RESPONDER_REFUSE) {
                            endCallAndFinish();
                        } else if (300 - matchElapsedSeconds < matchCancelThreshold) {
                            endCallAndFinish();
                        } else {
                            //对方未接听或拒绝，重新匹配
                            rematchUser();
                        }
                    } else {
                        endCallAndFinish();
                    }
                }, e -> endCallAndFinish());
            }
        } else {
            LogUtil.d("XDBG_END  onCallEnd->id: " + endedCallId + "|" + endResult + "|" + endInfo);
            // Glide requests are paused while the screen is still open.
            if (com.bumptech.glide.util.Util.isOnMainThread() && !isFinishing()) {
                LogUtil.d("glide is pause");
                com.bumptech.glide.Glide.with(this).pauseRequests();
            }
            // Maps the SDK end reason to a toast and, for the caller, a CallResultEvent. A cancel
            // is only reported on the callee side.
            if (endResult == ILVCallConstants.ERR_CALL_SPONSOR_TIMEOUT) {
                handleNoAnswer();
            } else if (endResult == ILVCallConstants.ERR_CALL_RESPONDER_REFUSE) {
                handleRejected();
            } else if (endResult == ILVCallConstants.ERR_CALL_SPONSOR_CANCEL && !isOutgoing) {
                handleCancelled();
            } else if (endResult == ILVCallConstants.ERR_CALL_RESPONDER_LINEBUSY) {
                showToast("对方正忙");
            } else if (endResult == ILVCallConstants.ERR_CALL_HANGUP) {
                if (endInfo.equalsIgnoreCase(ILVCallConstants.INFO_USER_CANCEL)) {
                    showToast("已挂断");
                } else if (endInfo.equalsIgnoreCase(ILVCallConstants.INFO_REMOTE_CANCEL)) {
                    showToast("对方已挂断");
                }
            }
            // A connected call opens the summary screen with caller and callee in that order, and
            // posts the duration text shown on the clock.
            if (callEstablished) {
                CallFinishActivity.start(this, isOutgoing,
                        isOutgoing ? getUserName() : otherUserName,
                        isOutgoing ? otherUserName : getUserName(),
                        String.valueOf(callRoomId),
                        placeId,
                        callType, chargeRequired);
                postCallDuration(successTime.getText().toString().trim());

            }
            finish();
        }
    }

    /**
     * Leaves the match pool and then closes the screen whatever the result.
     */
    private void endCallAndFinish() {
        if (com.bumptech.glide.util.Util.isOnMainThread() && !isFinishing()) {
            LogUtil.d("glide is pause");
            com.bumptech.glide.Glide.with(this).pauseRequests();
        }

        NetworkApi.exitMatchPool(this, getUserName(),
                data -> finish(),
                e -> finish());
    }

    private void showRejected() {
        showToast("已拒绝");
    }

    /**
     * The caller posts a CallResultEvent carrying the first display name and both avatars; the
     * callee only sees a toast.
     */
    private void handleNoAnswer() {
        if (isOutgoing) {
            org.greenrobot.eventbus.EventBus.getDefault().post(
                    new CallResultEvent(callType, "对方无应答", callNumbers.get(0), otherUserIcon, getUserIcon()));
            showToast("对方无应答");
        } else {
            showToast("已取消");
        }
    }

    /**
     * Used when enterRoom returns "0001". Only the caller posts the busy result event.
     */
    private void handleBusy() {
        showToast("对方正忙");
        if (isOutgoing) {
            org.greenrobot.eventbus.EventBus.getDefault().post(
                    new CallResultEvent(callType, "对方正忙", callNumbers.get(0), otherUserIcon, getUserIcon()));
        }
    }

    private void handleRejected() {
        if (isOutgoing) {
            showToast("对方已拒绝");
            org.greenrobot.eventbus.EventBus.getDefault().post(
                    new CallResultEvent(callType, "对方已拒绝", callNumbers.get(0), otherUserIcon, getUserIcon()));
        } else {
            showToast("已取消");
        }
    }

    private void handleCancelled() {
        showToast("对方已取消");
    }

    /**
     * Posts the duration shown by the clock as a call result; only the caller does this.
     */
    private void postCallDuration(String duration) {
        if (isOutgoing) {
            org.greenrobot.eventbus.EventBus.getDefault().post(
                    new CallResultEvent(callType, "通话时长" + duration, callNumbers.get(0), otherUserIcon, getUserIcon()));
        }
    }

    /**
     * SDK exceptions end the call with SYSTEM, with the error message as the reason text.
     */
    @Override
    public void onException(int module, int errCode, String errMsg) {
        LogUtil.d("异常结束了");
        endCallWithCode(SYSTEM, "onException:tencent exception" + errMsg);
    }

    /**
     * Cancel on the waiting panels: preset video logs its own events first, then the cancel result
     * is posted and the call ends with CANCEL_CALL. The blur button toggles the camera before the
     * call connects.
     */
    @OnClick({R.id.call_cancel, R.id.blur_self_ll})
    public void onCallViewClicked(View view) {
        switch (view.getId()) {
            case R.id.call_cancel:
                if (falseVideoType == 0) {
                    logChatEvent("chat_call_limit_close");
                    trackEvent("event_call_limit_close");
                }
                notifyCancelled();
                endCallWithCode(CANCEL_CALL, "用户取消");
                break;
            case R.id.blur_self_ll:
                toggleCamera();
                break;
        }
    }

    /**
     * Posts the cancel result with peerId as the target.
     */
    private void notifyCancelled() {
        showToast("已取消");
        org.greenrobot.eventbus.EventBus.getDefault().post(new CallResultEvent(callType, "已取消", peerId, otherUserIcon, getUserIcon()));
    }

    /**
     * Handles the buttons of the in-call panel; each tap is logged with the call type before it
     * acts.
     */
    @OnClick({R.id.success_fold, R.id.success_send, R.id.success_gift, R.id.success_beauty, R.id.success_blur, R.id.success_camera, R.id.success_mic, R.id.rl_empty, R.id.success_finish})
    public void onSuccessViewClicked(View view) {
        switch (view.getId()) {
            case R.id.success_finish:
                // The dialog returns 1 on confirm. Preset video reports its end first; then the
                // reason code depends on who placed the call.
                showConfirmDialog("是否确认挂断？", "提示", (i) -> {
                    if (i == 1) {
                        logChatEvent("chat_call_finish_" + callType);
                        trackEvent("event_call_" + (callType == 1 ? "video_" : "voice_") + "hangup");
                        if (falseVideoType == 0) {
                            reportPlaybackEnded();
                        }
                        if (isOutgoing)
                            endCallWithCode(ME_REQUEST_CALLEND, NOTHING);
                        else
                            endCallWithCode(ACCEPT_CALL, NOTHING);
                    }
                });
                break;
            case R.id.success_send:
                logChatEvent("chat_call_tv_send_" + callType);
                trackEvent("event_call_" + (callType == 1 ? "video_" : "voice_") + "send_message");
                showSendMessageDialog();
                break;
            case R.id.success_gift:
                logChatEvent("chat_call_gift_list_" + callType);
                trackEvent("event_call_" + (callType == 1 ? "video_" : "voice_") + "gift");
                // Opens the gift popup under the name, fetches each gift tab once while it is
                // empty, and refreshes the balance when logged in.
                getGiftPopup().showAsDropDown(successUserName, 0, 0);
                if (ordinaryGiftList.size() == 0) {
                    loadOrdinaryGifts();
                }

                if (vipGiftList.size() == 0) {
                    loadVipGifts();
                }
                if (isLogin()) {
                    refreshGoldBalance();
                }
                break;
            case R.id.success_beauty:
                logChatEvent("chat_call_beauty_" + callType);
                trackEvent("event_call_" + (callType == 1 ? "video_" : "voice_") + "beauty");
                mMtBeautyPanel.setVisibility(View.VISIBLE);
                mMtBeautyPanel.showBeauty();
                break;
            case R.id.success_blur:
                trackEvent("event_call_" + (callType == 1 ? "video_" : "voice_") + "blur");
                toggleCamera();
                break;
            case R.id.success_camera:
                logChatEvent("chat_call_camera_" + callType);
                trackEvent("event_call_" + (callType == 1 ? "video_" : "voice_") + "switchCamera");
                switchCamera();
                break;
            case R.id.success_mic:
                logChatEvent("chat_call_mic_" + callType);
                trackEvent("event_call_" + (callType == 1 ? "video_" : "voice_") + "changeMic");
                switchMic();
                break;
            case R.id.rl_empty:
                onEmptyClick();
                break;
            case R.id.success_fold:
                logChatEvent("chat_call_fold_" + callType);
                // Minimizes first; foldedByUser then keeps the next onStop from minimizing again.
                minimizeCall();
                foldedByUser = true;
                if (callType == 1) {
                    trackEvent("event_call_fold_video");
                } else if (callType == 2) {
                    trackEvent("event_call_fold_voice");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the input dialog once at full display width; dismissing it hides the spacer. The
     * keyboard listener is set on every show and raises the spacer to the keyboard height minus 10
     * dp; if 10 dp is 30 px, an 800 px keyboard gives 770 px.
     */
    private void showSendMessageDialog() {
        if (inputDialog != null) {
            inputDialog.show();
        } else {
            inputDialog = new InputDialog(this, R.style.inputdialog, this);
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = inputDialog.getWindow().getAttributes();
            layoutParams.width = display.getWidth();//设置宽度
            inputDialog.getWindow().setAttributes(layoutParams);
            inputDialog.setCancelable(true);
            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    makeMsgUpView.setVisibility(View.GONE);
                }
            });
            inputDialog.show();
        }

        inputDialog.setKeyboardHeightListener(new InputDialog.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                setMsgUpViewHeight(keyboardHeight - TabIconUtils.dip2px(10), false);
            }
        });
    }

    /**
     * Sets the spacer's height, in dp when isDp is true and in pixels otherwise, and shows it.
     */
    private void setMsgUpViewHeight(int height, boolean isDp) {
        // 改变View的高度属性
        ViewGroup.LayoutParams layoutParams = makeMsgUpView.getLayoutParams();
        if (isDp) {
            layoutParams.height = TabIconUtils.dip2px(height);
        } else {
            layoutParams.height = height;
        }
        makeMsgUpView.setLayoutParams(layoutParams);
        makeMsgUpView.setVisibility(View.VISIBLE);
    }

    /**
     * Without overlay permission an explanation screen opens. Below API 26 the float window starts
     * anyway; from API 26 it starts only with the permission.
     */
    private void minimizeCall() {
        if (!canDrawOverlays(this)) {
            AlertPermissionActivity.start(this, "您未开启悬浮窗权限，视频最小化功能不能正常使用，请先开启悬浮窗权限");
        }
        if (Build.VERSION.SDK_INT < 26) {
            startFloatWindow();
        } else {
            if (Build.VERSION.SDK_INT >= 26 && canDrawOverlays(CallActivity.this)) {
                startFloatWindow();
            }
        }
    }

    /**
     * Minimizes unless the float service is already running. For video, slots 0 and 1 are swapped
     * if this user's own video holds slot 0, and the small view shrinks to 15 × 25 dp. The task
     * then moves to the back and the service is bound; on connect the service receives the video
     * container, or the elapsed seconds for voice.
     */
    private void startFloatWindow() {
        if (!isServiceRunning("com.sylevo.caibo.service.FloatVideoWindowService")) {
            if (callType == 1) {
                AVVideoView avVideoView = avRootView.getViewByIndex(0);
                if (ILiveLoginManager.getInstance().getMyUserId().equals(
                        avVideoView.getIdentifier())) {
                    avRootView.swapVideoView(0, 1);
                }
                avRootView.setGravity(AVRootView.LAYOUT_GRAVITY_RIGHT);
                avRootView.setSubMarginX(0);
                avRootView.setSubMarginY(TabIconUtils.getStatusBarHeight());
                avRootView.setSubHeight(TabIconUtils.dip2px(25));
                avRootView.setSubWidth(TabIconUtils.dip2px(15));
            }
            floatServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtil.d("connected......ok");
                    FloatVideoWindowService.LocalBinder binder = (FloatVideoWindowService.LocalBinder) service;
                    floatVideoService = binder.getService();
                    if (callType == 1) {
                        floatVideoService.showVideo(avRootView);
                    } else if (callType == 2) {
                        floatVideoService.showVoice(successElapsed);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            moveTaskToBack(true);
            bindService(new Intent(this, FloatVideoWindowService.class), floatServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Scans the running services for the given class name.
     */
    private boolean isServiceRunning(String serviceName) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : runningService) {
            LogUtil.d("service name :" + info.service.getClassName());
            if (serviceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks overlay permission by API level. Below 19 it is allowed. From 19 to 22 it calls
     * AppOpsManager.checkOp through reflection, and any failure counts as not allowed. From 23 to
     * 25 it uses Settings.canDrawOverlays, and from 26 it checks the system-alert-window op.
     */
    public boolean canDrawOverlays(Context context) {
        boolean allowed = false;
        if (Build.VERSION.SDK_INT < 19) {
            allowed = true;
        } else if (Build.VERSION.SDK_INT < 23) {
            try {
                Class clazz = Class.forName("android.content.Context");
                Field appOpsServiceField = clazz.getDeclaredField("APP_OPS_SERVICE");
                appOpsServiceField.setAccessible(true);
                Object fieldValue = appOpsServiceField.get(clazz);
                if (fieldValue instanceof String) {
                    String appOpsServiceName = (String) fieldValue;
                    Object appOpsManager = clazz.getMethod("getSystemService", String.class).invoke(context, appOpsServiceName);
                    Class classObject = Class.forName("android.app.AppOpsManager");
                    Field modeAllowedField = classObject.getDeclaredField("MODE_ALLOWED");
                    modeAllowedField.setAccessible(true);
                    allowed = ((Integer) classObject.getMethod("checkOp", int.class, int.class, String.class)
                            .invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName()))
                            == modeAllowedField.getInt(classObject);
                }
            } catch (Exception e) {
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps != null) {
                allowed = appOps.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(),
                        context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            }
        } else {
            allowed = Settings.canDrawOverlays(context);
        }
        return allowed;
    }

    /**
     * Reject on the incoming panel shows a toast and then rejects the call.
     */
    @OnClick(R.id.receive_call_reject)
    public void onReceiveViewClicked(View view) {
        switch (view.getId()) {
            case R.id.receive_call_reject:
                showRejected();
                rejectIncoming();
                break;
            default:
                break;
        }
    }

    /**
     * A charged callee first runs an unsigned deductMoney with an empty timestamp. "0003" offers
     * recharge and rejects either way, "0001" or "0002" accept, other codes reject, and a request
     * error closes the screen. A callee who is not charged accepts at once.
     */
    private void acceptIncoming() {
        if (chargeRequired) {
            NetworkApi.deductMoney(this, "",
                    getUserName(), otherUserName, "0", String.valueOf(callType), "", "",
                    new ResultConsumer<NetBackSuccessData>() {
                        @Override
                        public void onResult(@NonNull NetBackSuccessData netBackSuccessData) throws Exception {
                            if ("0003".equals(netBackSuccessData.getCode())) {
                                DialogUtil.showConfirmDialog(CallActivity.this,
                                        false,
                                        "余额不足，是否去充值",
                                        new DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                goToRecharge();
                                                rejectIncoming();
                                            }

                                            @Override
                                            public void onCancel() {
                                                rejectIncoming();
                                            }
                                        });
                            } else if ("0001".equals(netBackSuccessData.getCode())
                                    || "0002".equals(netBackSuccessData.getCode())) {
                                acceptCallNow();
                            } else {
                                showToast(netBackSuccessData.getMessage());
                                rejectIncoming();
                            }
                        }
                    }, e -> {
                        showToast("接听失败");
                        finish();
                    });
        } else {
            acceptCallNow();
        }
    }

    /**
     * Tells the server, rejects the SDK call, reports reason 4 and closes after 2 seconds.
     * reportCallEnd schedules its own delayed finish too, and the isFinishing check means the
     * screen only finishes once.
     */
    private void rejectIncoming() {
        notifyRejectServer();
        ILVCallManager.getInstance().rejectCall(pendingCallId);
        endCallWithCode(REJECT_CALL, NOTHING);
        finishDelayed();
    }

    /**
     * Attaches video for video calls, marks the room in RoomManager and accepts the pending call.
     * If the SDK reports that the call no longer exists, the caller has hung up: the screen closes
     * and the tab screen opens.
     */
    private void acceptCallNow() {
        if (callType == 1) {
            ILVCallManager.getInstance().initAvView(avRootView);
        }
        RoomManager.setRoomId(callId);
        ILiveRoomManager.getInstance().isEnterRoom();
        if (ILVCallConstants.ERR_CALL_NOT_EXIST == ILVCallManager.getInstance().acceptCall(pendingCallId, callOption)) {
            showToast("对方已挂断");
            finish();
            startActivity(LiveTabActivity.createIntent(this, 0));
        }
    }

    /**
     * Close on the radar screen asks for confirmation; 1 cancels the match, and any other answer
     * only logs.
     */
    @OnClick({R.id.matching_finish})
    public void onMatchingClick(View view) {
        switch (view.getId()) {
            case R.id.matching_finish:
                DialogUtils.showDialog(this, R.layout.dialog_message_hint, "", "确定要取消发布吗？", i -> {
                    if (i == 1) {
                        logChatEvent("chat_match_close_confirm");
                        logEventWithLabel("event_live_match_close", "确定");
                        cancelMatch("0");
                    } else {
                        logChatEvent("chat_match_close");
                        logEventWithLabel("event_live_match_close", "取消");
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen 2 seconds later unless it is already finishing; each call replaces
     * finishTimer.
     */
    private void finishDelayed() {
        finishTimer = io.reactivex.Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (!isFinishing()) {
                        finish();
                    }
                    if (null != finishTimer)
                        finishTimer.dispose();
                });
    }

    /**
     * A match has been found with this user as callee. It reports status "1", fills the call
     * fields from the event, marks the call as charged and accepts at once, without showing the
     * incoming panel.
     */
    @Subscribe
    public void onMatchingReceive(MatchFoundEvent event) {
        NetworkApi.updateMatchStatus(this, getUserName(), "1", detailId, data -> {
            LogUtil.d("match is :" + data.getCode());
        }, e -> {
        });
        ILVCallManager.getInstance().initAvView(avRootView);

        tencentRoomId = NumberUtil.parseInt(event.getTencentRoomId(), -1);
        hostId = event.getHostId();
        peerId = hostId;
        callType = event.getCallType();
        callId = event.getCallId();
        // callRoomId is first set from the call id and then replaced by the event's room id, or -1
        // if that does not parse.
        callRoomId = event.getCallId();
        placeId = event.getPlaceId();

        otherUserIcon = event.getUserIcon();
        otherUserLevel = event.getUserLevel();
        otherVipTag = event.getVipTag();


        callOption = new ILVCallOption(hostId)
                .callTips("Call")
                .setMemberListener(this)
                .setCallType(callType)
                .controlRole("LiveGuest");
        ImageLoadUtil.loadHead(CallActivity.this,
                otherUserIcon, userIcon, R.drawable.ic_head_default, -1);
        ImageLoadUtil.loadHead(CallActivity.this,
                otherUserIcon, successUserIcon, R.drawable.ic_head_default, -1);
        ImageLoadUtil.loadHead(CallActivity.this,
                otherUserIcon, receiveUserIcon, R.drawable.ic_head_default, -1);
        ImageLoadUtil.loadImage(CallActivity.this, otherUserLevel,
                receiveLevel, -1, -1);
        ImageLoadUtil.loadImage(CallActivity.this, otherUserLevel,
                receiveSuccessLevel, -1, -1);
        ImageLoadUtil.loadImage(CallActivity.this, otherVipTag,
                receiveVipTag, -1, -1);
        ImageLoadUtil.loadImage(CallActivity.this, otherVipTag,
                receiveSuccessVipTag, -1, -1);

        LogUtil.d("other room id is:" + event.getRoomId());

        otherUserName = event.getUserName();
        otherUserId = event.getUserId();
        callRoomId = NumberUtil.parseInt(event.getRoomId(), -1);
        isOutgoing = false;
        pendingCallId = callId;
        userName.setText(peerId);
        successUserName.setText(peerId);
        receiveUserName.setText(peerId);
        if (callType == 1) {
            mReceiveCallDes.setText("邀请您视频聊天...");
        } else if (callType == 2) {
            mReceiveCallDes.setText("邀请您语音聊天...");
        }

        // This listener does nothing on forced offline.
        ILiveLoginManager.getInstance().setUserStatusListener(new ILiveLoginManager.TILVBStatusListener() {
            @Override
            public void onForceOffline(int error, String message) {

            }
        });

        callPresenter = new CallPresenter(this, this, 0);

        avRootView.setAutoOrientation(false);
        ChatObservable.getInstance().addObserver(this);

        chargeRequired = true;
        acceptCallNow();

    }

    /**
     * On success the call is accepted 500 ms later, and bindToLifecycle drops that step if the
     * screen ends first. On failure the call is rejected and the screen closes.
     */
    @Subscribe
    public void onExitLiveEvent(LiveExitEvent event) {
        if (event.isSuccess()) {
            if (callType == 1) {
                ILVCallManager.getInstance().initAvView(avRootView);
            }
            io.reactivex.Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(aLong -> {
                        RoomManager.setRoomId(callId);
                        ILVCallManager.getInstance().acceptCall(pendingCallId, callOption);
                    });
        } else {
            showToast("退出直播间失败，无法接听");
            notifyRejectServer();
            ILVCallManager.getInstance().rejectCall(pendingCallId);
            finish();
        }
    }

    /**
     * Reports the rejection with the caller first; the result is ignored.
     */
    private void notifyRejectServer() {
        NetworkApi.rejectCall(CallActivity.this, otherUserName, getUserName(),
                placeId,
                data -> {
                },
                e -> {
                });
    }

    /**
     * Closes the server room with the caller first, plus the reason code and text. Success,
     * failure and error all end the SDK call and close the screen 2 seconds later, so the local
     * end does not depend on the server.
     */
    private void reportCallEnd(String reason_type, String reason) {

        LogUtil.d("type:" + callType + "............roomId:" + callRoomId + "..........placeId:" + placeId);
        NetworkApi.endOneToOneRoom(this, isOutgoing ? getUserName() : otherUserName,
                isOutgoing ? otherUserName : getUserName(),
                String.valueOf(callType), String.valueOf(callRoomId),
                placeId, String.valueOf(tencentRoomId), reason_type, reason, endRoomResult -> {
                    LogUtil.d("updateOneToOneEndRoom:" + endRoomResult.getCode() + ".." + endRoomResult.getMessage());
                    if (callEstablished && "0000".equals(endRoomResult.getCode())) {
                        ILVCallManager.getInstance().endCall(callId);
                        finishDelayed();
                    } else {
                        ILVCallManager.getInstance().endCall(callId);
                        finishDelayed();
                    }

                }, e -> {
                    LogUtil.d("updateOneToOneEndRoom:failed");
                    ILVCallManager.getInstance().endCall(callId);
                    finishDelayed();
                });
    }

    /**
     * Shows the gold balance in the gift popup if it has been built; errors are ignored.
     */
    private void refreshGoldBalance() {
        NetworkApi
                .getGoldenMoney(getUserName())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(goldMoney -> {
                    if (null != goldMoney && "0000".equals(goldMoney.getCode()) && null != giftBalanceTv) {
                        giftBalanceTv.setText(goldMoney.getData().getGold_amount());
                    }
                }, throwable -> {
                });
    }

    /**
     * For a lucky gift, shows the most gold it can return.
     */
    private void checkLuckyGift(String gift_id) {
        NetworkApi.getLuckyMost(gift_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(luckyMost -> {
                    if (null != luckyMost && "0000".equals(luckyMost.getCode()) && "1".equals(luckyMost.getIsLuckGift())) {
                        showToast("最多可获得" + luckyMost.getReturnAccount() + "金豆");
                    }
                }, new ErrorConsumer(this));
    }

    /**
     * Loads the ordinary tab and shows it, which makes it the list shown when the popup opens.
     */
    private void loadOrdinaryGifts() {
        NetworkApi.getGiftList("3", "1")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(liveGiftBean -> {
                    if (null != liveGiftBean && "0000".equals(liveGiftBean.getCode())) {
                        ordinaryGiftList.clear();
                        ordinaryGiftList.addAll(liveGiftBean.getData());
                        showGiftList(ordinaryGiftList);
                    }
                }, throwable -> {
                });
    }

    /**
     * Caches the VIP tab; it is shown only when that tab is tapped.
     */
    private void loadVipGifts() {
        NetworkApi.getGiftList("3", "2")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(liveGiftBean -> {
                    if (null != liveGiftBean && "0000".equals(liveGiftBean.getCode())) {
                        vipGiftList.clear();
                        vipGiftList.addAll(liveGiftBean.getData());
                    }
                }, throwable -> {
                });
    }

    /**
     * Refills giftList in place, clears all selections and counts pages as ceil(n / 8): 16 gifts
     * make 2 pages, 17 make 3, and none make 0.
     */
    private void showGiftList(ArrayList<LiveGiftBean.DataBean> list) {
        giftList.clear();
        giftList.addAll(list);
        for (LiveGiftBean.DataBean dataBean : giftList) {
            dataBean.setSelected(false);
        }
        selectedGift = null;
        giftPageCount = giftList.size() % 8 == 0 ? giftList.size() / 8 : giftList.size() / 8 + 1;
        updateGiftDots();
        if (giftPagerAdapter != null)
            giftPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the page dots with the first one lit; 0 or 1 pages get no dots.
     */
    private void updateGiftDots() {
        giftDotLayout.removeAllViews();
        if (giftPageCount == 0 || 1 == giftPageCount) return;
        for (int i = 0; i < giftPageCount; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = TabIconUtils.dip2px(8);
            if (i == 0) {
                imageView.setImageResource(R.drawable.icon_gift_dot_on);
            } else {
                imageView.setImageResource(R.drawable.icon_gift_dot_off);
            }
            imageView.setLayoutParams(params);
            giftDotLayout.addView(imageView);
        }
    }

    /**
     * Builds the gift popup once and wires its controls; later calls return the same window.
     */
    private PopupWindow getGiftPopup() {
        if (giftPopupWindow == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.live_gift_layout, null);

            TextView ordinaryTv = (TextView) popupView.findViewById(R.id.ordinary);
            TextView vipTv = (TextView) popupView.findViewById(R.id.vip);

            giftContinuousTv = (TextView) popupView.findViewById(R.id.gift_continuous_tv);
            giftSendView = (LinearLayout) popupView.findViewById(R.id.gift_send_view);
            giftNumTv = (TextView) popupView.findViewById(R.id.live_gift_num_tv);
            giftBalanceTv = (TextView) popupView.findViewById(R.id.live_gift_balance_tv);
            giftSendTv = (TextView) popupView.findViewById(R.id.live_gift_send_tv);
            giftDotLayout = (LinearLayout) popupView.findViewById(R.id.gift_dot_layout);
            giftViewPager = (ViewPager) popupView.findViewById(R.id.live_gift_viewpager);
            giftPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            giftPopupWindow.setOutsideTouchable(false);
            giftPagerAdapter = new LiveGiftPagerAdapter(CallActivity.this, giftList);
            giftViewPager.setAdapter(giftPagerAdapter);
            // Only one gift can be selected at a time. An SVGA gift resets the count to 1, and
            // type "4" asks for its lucky-gift return.
            giftPagerAdapter.setOnGiftClickListener(dataBean -> {
                for (LiveGiftBean.DataBean databean : giftList) {
                    databean.setSelected(false);
                }
                dataBean.setSelected(true);
                giftPagerAdapter.notifyDataSetChanged();
                selectedGift = dataBean;
                if (!TextUtils.isEmpty(dataBean.getGIFT_SVGA())) {
                    giftNumTv.setText("1");
                }
                if ("4".equals(dataBean.getTYPE())) {
                    checkLuckyGift(String.valueOf(dataBean.getGIFT_ID()));
                }
            });
            giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Lights the dot for position % giftPageCount.
                    for (int i = 0; i < giftPageCount; i++) {
                        ImageView imageView = (ImageView) giftDotLayout.getChildAt(i);
                        if (null != imageView) {
                            if (currentGiftDot(position) == i) {
                                imageView.setImageResource(R.drawable.icon_gift_dot_on);
                            } else {
                                imageView.setImageResource(R.drawable.icon_gift_dot_off);
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            popupView.findViewById(R.id.live_gift_recharge_layout).setOnClickListener(v -> {
                logChatEvent("chat_call_gift_charge_" + callType);
                startActivity(new Intent(v.getContext(), LiveMyRechargeActivity.class));
                if (giftPopupWindow != null && giftPopupWindow.isShowing()) {
                    giftPopupWindow.dismiss();
                }
            });

            // The count picker opens only after a gift is chosen, and a second tap closes it.
            giftNumTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (giftNumPopupWindow != null && giftNumPopupWindow.isPopupShowing()) {
                        giftNumPopupWindow.dismissPopup();
                    } else {
                        if (selectedGift != null) {
                            getGiftNumPopup().showAbove(bottomLineView);

                            giftNumTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_num_arrow_up, 0);
                            trackEvent("event_call_duosong");
                        }
                    }
                }
            });
            ordinaryTv.setOnClickListener(v -> {
                logEventWithLabel("event_gift_btn_ordinary", callType == 1 ? "video" : "voice");
                ordinaryTv.setBackgroundResource(R.drawable.popu_gift_change_selected);
                vipTv.setBackgroundResource(R.drawable.popu_gift_change_unselected);
                showGiftList(ordinaryGiftList);
            });
            vipTv.setOnClickListener(v -> {
                logEventWithLabel("event_gift_btn_vip", callType == 1 ? "video" : "voice");
                vipTv.setBackgroundResource(R.drawable.popu_gift_change_selected);
                ordinaryTv.setBackgroundResource(R.drawable.popu_gift_change_unselected);
                showGiftList(vipGiftList);
            });
            // Send is throttled to once per 500 ms. The count defaults to "1" when empty, and a
            // first send is marked as not continuous. Gifts without SVGA swap the send bar for the
            // combo button and start its countdown.
            com.jakewharton.rxbinding2.view.RxView.clicks(giftSendTv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(Object o1) throws Exception {
                            logChatEvent("chat_call_gift_send_" + callType);
                            trackEvent("event_call_" + (callType == 1 ? "video_" : "voice_") + "giftsend");
                            if (selectedGift != null) {
                                selectedGift.setGIFT_COUNT(TextUtils.isEmpty(giftNumTv.getText().toString()) ? "1" : giftNumTv.getText().toString());
                                selectedGift.setGIFT_ISCONTINUE("0");
                                sendGift(selectedGift);
                                if (TextUtils.isEmpty(selectedGift.getGIFT_SVGA())) {
                                    //开启连发倒计时
                                    giftSendView.setVisibility(View.GONE);
                                    giftContinuousTv.setVisibility(View.VISIBLE);
                                    startGiftCountdown();
                                }
                            } else {
                                showToast("请先选择礼物");
                            }
                        }
                    });
            popupView.findViewById(R.id.gift_close_view).setOnClickListener(v -> {
                if (giftPopupWindow != null && giftPopupWindow.isShowing()) {
                    giftPopupWindow.dismiss();
                }
            });
            // Combo taps resend the same gift marked as continuous and restart the countdown.
            com.jakewharton.rxbinding2.view.RxView.clicks(giftContinuousTv)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(Object o1) throws Exception {
                            //礼物连发
                            if (selectedGift != null) {
                                selectedGift.setGIFT_ISCONTINUE("1");
                                sendGift(selectedGift);
                                startGiftCountdown();
                            }
                            trackEvent("event_call_gift_lianfa");
                        }
                    });
        }
        return giftPopupWindow;
    }

    /**
     * The picker allows only a single count for SVGA gifts; callers have already checked that
     * selectedGift is not null.
     */
    private GiftSelectNumPopupWindow getGiftNumPopup() {
        if (giftNumPopupWindow == null) {
            giftNumPopupWindow = new GiftSelectNumPopupWindow(CallActivity.this,
                    new GiftSelectNumPopupWindow.OnNumSelectListener() {
                        @Override
                        public void onNumSelected(String selectNum) {
                            giftNumTv.setText(selectNum);
                            trackEvent("event_call_duosong_selected");
                        }

                        @Override
                        public void onDismiss() {
                            giftNumTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.icon_num_arrow_down, 0);
                        }
                    });
        }
        giftNumPopupWindow.setSingleOnly(!TextUtils.isEmpty(selectedGift.getGIFT_SVGA()));
        return giftNumPopupWindow;
    }

    /**
     * Emits 30 steps 100 ms apart, so the button counts from 30 down to 1 over about 3 seconds.
     * Step 22 shows 8 and disables the button, so the last steps cannot be tapped; on completion
     * the send bar returns and the button is enabled again.
     */
    private void startGiftCountdown() {
        if (giftComboTimer != null) {
            giftComboTimer.dispose();
        }
        giftComboTimer = io.reactivex.Flowable.intervalRange(0, 30, 0, 100, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        giftContinuousTv.setText("" + (30 - aLong));
                        if (aLong == 30 - 8) {
                            giftContinuousTv.setEnabled(false);
                        }
                    }
                })
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        giftContinuousTv.setVisibility(View.GONE);
                        giftContinuousTv.setEnabled(true);
                        giftSendView.setVisibility(View.VISIBLE);

                    }
                }).subscribe();
    }

    /**
     * Sends the gift with a signed timestamp. On "0000" it attaches the lottery results, sends a
     * GIFT_L message to the peer, shows it locally through ChatObservable and refreshes the
     * balance. "0331" offers recharge (which also closes preset video), "0901" shows the VIP hint,
     * and other codes show the server message.
     */
    private void sendGift(LiveGiftBean.DataBean data) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        //调用礼物接口
        NetworkApi.sendGift(timestamp,
                String.valueOf(data.getGIFT_ID()),
                String.valueOf(callRoomId),
                placeId, getUserName(),
                otherUserName,
                String.valueOf(callType), data.getGIFT_COUNT())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(baseResultData -> {
                    LogUtil.d("send gift success" + baseResultData.toString());
                    if (checkSign(baseResultData.getCode(), timestamp, baseResultData.getSign())) {
                        if ("0000".equals(baseResultData.getCode())) {
                            data.setLuckGiftLotteryList(baseResultData.getLuckGiftLotteryList());
                            //将礼物自定义消息发出去
                            CustomMessage message = new TypedCustomMessage(TypedCustomMessage.MessageType.GIFT_L, data.toString(), otherUserIcon, getUserIcon());
                            TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId)
                                    .sendMessage(message.getMessage(), new TIMValueCallBack() {
                                        @Override
                                        public void onSuccess(Object message) {
                                            ChatObservable.getInstance().onNewMessage(null);
                                        }

                                        @Override
                                        public void onError(int code, String desc) {

                                        }
                                    });
                            //将发送显示给自己
                            ChatObservable.getInstance().onNewMessage(message.getMessage());
                            refreshGoldBalance();
                            if (!TextUtils.isEmpty(data.getGIFT_SVGA())) {
                            }
                        } else if ("0331".equals(baseResultData.getCode())) {
                            showConfirmDialog("余额不足，是否充值?", getString(com.toivan.mt.R.string.common_tips),
                                    i -> {
                                        if (i == 1) {
                                            logChatEvent("chat_call_gift_gocharge_" + callType);
                                            startActivity(new Intent(CallActivity.this, LiveMyRechargeActivity.class));
                                            if (falseVideoType == 0) {
                                                finish();
                                            }
                                            if (giftPopupWindow != null && giftPopupWindow.isShowing()) {
                                                giftPopupWindow.dismiss();
                                            }
                                        }
                                    });
                        } else if ("0901".equals(baseResultData.getCode())) {
                            VipGiftHintFragment.newInstance().show(getSupportFragmentManager(),
                                    "vip");
                        } else {
                            showToast(baseResultData.getMessage());
                        }
                    } else {
                        showToast("参数非法");
                    }
                }, e -> {
                    LogUtil.d("send gift failed" + e.toString());
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Releases any previous ring player and loops the ring sound; failures are only printed.
     */
    private void startRingtone() {
        if (callRingPlayer != null) {
            callRingPlayer.release();
        }
        try {
            callRingPlayer = MediaPlayer.create(this,
                    R.raw.onetooneonlive);
            callRingPlayer.setLooping(true);
            callRingPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called repeatedly, because the player is set to null after release.
     */
    private void stopRingtone() {
        if (callRingPlayer != null) {
            callRingPlayer.stop();
            callRingPlayer.release();
            callRingPlayer = null;
        }
    }

    /**
     * Feeds each preview frame to MtSDK. After a camera switch the texture is destroyed and the
     * renderer built again. Setup is retried on each frame until it succeeds, using NV21, the
     * frame size and a 270° rotation.
     */
    private void setupPreviewListener() {
        ILiveSDK.getInstance().getAvVideoCtrl().setAfterPreviewListener(new AVVideoCtrl.AfterPreviewListener() {
            @Override
            public void onFrameReceive(AVVideoCtrl.VideoFrame videoFrame) {
                if (CallActivity.this.cameraSwitching) {
                    MtSDK.get().destroyRenderTexture();
                    rendererReady = false;
                    CallActivity.this.cameraSwitching = false;
                }

                if (!rendererReady) {
                    // The retry for a failed init is on the next frame, because rendererReady stays
                    // false until init succeeds.
                    rendererReady = MtSDK.get().initRenderPixels(MtPixelsFormat.NV21,
                            videoFrame.width,
                            videoFrame.height,
                            MtRotation.CLOCKWISE_270, false, 5);

                }
                MtSDK.get().renderPixels(videoFrame.data);
            }
        });
    }

    @Override
    public void onEnterRoom(int i, boolean b) {
    }

    @Override
    public void onQuitRoom(int i, boolean b, RoomListener roomListener) {
    }

    @Override
    public void onInviteDialog() {

    }

    /**
     * Null text is dropped; any other text goes into the chat as type 0.
     */
    @Override
    public void onTextMessage(String text, String nickName, String level, String official, String vip) {
        if (text != null) {
            addChatMessage(nickName, text, 0, level, official, vip);
        }
    }

    public void addChatMessage(String name, String text, int type, String level, String official, String vip) {
        ChatMessage msg = new ChatMessage();
        msg.setSenderName(name);
        msg.setContent(text);
        msg.setLevel(level);
        msg.setOfficial(official);
        msg.setType(type);
        msg.setVip(vip);
        queueChatMessage(msg);
    }

    /**
     * The first message is flushed at once; messages arriving in the next 500 ms wait and go out
     * in the following flush.
     */
    private void queueChatMessage(ChatMessage message) {
        chatPending = true;
        pendingChatMessages.add(message);
        if (!chatFlushing) {
            flushChatMessages();
        }
    }

    /**
     * Moves pending messages into the list, trims it, refreshes the adapter and scrolls to the
     * last entry, then checks again in 500 ms; a check with nothing pending ends the chain. One
     * oldest message is dropped per flush once the list passes 60, so 60 messages plus a batch of
     * 5 leaves 64.
     */
    private void flushChatMessages() {
        if (isFinishing()) {
            return;
        }

        if (chatPending) {
            chatFlushing = true;
            chatPending = false;
            chatMessages.addAll(pendingChatMessages);
            if (chatMessages.size() > 60) {
                chatMessages.remove(0);
            }

            pendingChatMessages.clear();
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
            if (chatRecyclerView.getLayoutManager() != null
                    && chatRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) chatRecyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(
                                chatMessages.size() - 1, 0);
            }
            io.reactivex.Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(aLong -> {
                        flushChatMessages();
                    });
        } else {
            chatFlushing = false;
        }
    }

    @Override
    public void onThumbUp() {

    }

    @Override
    public void onRefreshUi(String s) {

    }

    @Override
    public void onMemberLeave(String s) {

    }

    @Override
    public void onCustomNotice(String error, String message, String identifier, String headPic, String callback) {

    }

    @Override
    public void onCallEndReason(String reason_type, String reason, String id) {

    }

    @Override
    public void onHostLeave() {

    }

    @Override
    public void onHostBack() {

    }

    @Override
    public void onOnlineChanged(boolean isOnline) {

    }

    @Override
    public void onMembersRefreshed(boolean quiet, List<String> idLists) {

    }

    @Override
    public void onMemberJoin(String identifier, String message) {

    }

    @Override
    public void onMemberQuit(String identifier, String message) {

    }

    @Override
    public void onUserCountChanged(String user_count, String level, String callback, String identifier, String headPic) {

    }

    @Override
    public void onUserExit(String exit_style, String user_count, String level, String callback) {

    }

    @Override
    public void onRoomStatusChanged(String id, String status, String is_room_manager, String call_amount, String room_status) {

    }

    @Override
    public void onUserBanned(String is_banned, String user_count, String level, String callback) {

    }

    @Override
    public void onGiftReceived(String gift_pic, String gift_name, String gift_count, String user_name) {

    }

    @Override
    public void onFlowerReceived(String callback, String flower_count, String invite_status, String is_room_manager) {

    }

    @Override
    public void onLikeReceived() {

    }

    @Override
    public void onRoomClosed() {

    }

    @Override
    public void onLiveStateChanged(String liveState, String end_type, String follow_status, String liveAccount, String message) {

    }

    @Override
    public void onGuardChanged(String id, String status, String count) {

    }

    @Override
    public void onRankChanged(String status, String id, String count) {

    }

    /**
     * Handles chat notifications; only non-null C2C typed custom messages are used. GIFT_L
     * messages are labelled with this user's nickname or the peer's id. PERMISSION messages get an
     * empty label for this user and a fixed marker for the peer.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ChatObservable) {
            TIMMessage message = (TIMMessage) data;
            if (message == null || message.getConversation() == null) {
                return;
            }
            if (message.getConversation().getType() == TIMConversationType.C2C) {
                CustomMessage customMessage = CustomMessageParser.parse(message);
                if (customMessage != null && customMessage instanceof TypedCustomMessage) {
                    TypedCustomMessage.MessageType messageType = ((TypedCustomMessage) customMessage).getType();
                    switch (messageType) {
                        case GIFT_L:
                            handleCustomMessage(((TIMCustomElem) message.getElement(0)).getData(),
                                    message.isSelf() ? getNickName() : message.getConversation().getPeer());
                            break;
                        case PERMISSION:
                            handleCustomMessage(((TIMCustomElem) message.getElement(0)).getData(), message.isSelf() ? "" : "0123456789@");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Decodes the UTF-8 JSON and routes it by userAction: gifts go to parseGiftMessage, and
     * permission hints go to videomicHint only when labelled with the peer marker. Bad data is
     * ignored.
     */
    private void handleCustomMessage(byte[] data, String identifier) {
        try {
            String message = new String(data, "UTF-8");
            JSONObject content = new JSONObject(message);
            switch (content.getInt("userAction")) {
                case giftAction:
                    parseGiftMessage(content.getString("actionParam"), identifier);
                    break;
                case permissionAction:
                    //只展示对方发来的权限提示
                    if (identifier.equalsIgnoreCase("0123456789@")) {
                        videomicHint.setText(content.getString("actionParam"));
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {

        } catch (JSONException e) {

        }
    }

    private GiftSendModel buildGiftModel(String nickname, String giftName, String img, int giftCount,
                                         ArrayList<LiveGiftGiveBean.LuckGiftLotteryListBean> luckGiftLotteryList,
                                         String giftIsContinue) {
        return new GiftSendModel(nickname, giftName, img, giftCount, luckGiftLotteryList, giftIsContinue);
    }

    /**
     * Continuous gifts from the same sender with the same sig add to the slot already showing
     * them; for example a count of 5 plus 3 gives 8 and updateRepeatCount(8, 3). Other gifts take
     * giftLayout2, then giftLayout1, or wait in pendingGifts.
     */
    private void queueGiftDisplay(GiftSendModel model) {
        if ("1".equals(model.getGIFT_ISCONTINUE())) {
            if (frontGiftModel != null && frontGiftModel.getNickname().equals(model.getNickname()) && frontGiftModel.getSig().equals(model.getSig())) {
                int count = frontGiftModel.getRepeatNumber() + model.getGiftCount();
                frontGiftModel.setRepeatNumber(count);
                giftLayout1.updateRepeatCount(count, model.getGiftCount());
                return;
            }
            if (backGiftModel != null && backGiftModel.getNickname().equals(model.getNickname()) && backGiftModel.getSig().equals(model.getSig())) {
                int count = backGiftModel.getRepeatNumber() + model.getGiftCount();
                backGiftModel.setRepeatNumber(count);
                giftLayout2.updateRepeatCount(count, model.getGiftCount());
                return;
            }
        }

        if (!giftLayout2.isShowing()) {
            backGiftModel = model;
            backGiftModel.setRepeatNumber(model.getGiftCount());
            showGiftFrame(giftLayout2, model, false);
        } else if (!giftLayout1.isShowing()) {
            frontGiftModel = model;
            frontGiftModel.setRepeatNumber(model.getGiftCount());
            showGiftFrame(giftLayout1, model, true);
        } else {
            pendingGifts.add(model);
        }
    }

    /**
     * Shows a banner; when its animation ends, the last waiting model is taken. Slots 1 and 2 each
     * play their own lucky-animation views.
     */
    private void showGiftFrame(GiftFrameLayout giftLayout, GiftSendModel model, boolean isFirst) {
        giftLayout.setModel(model);
        giftLayout.showGift(new GiftFrameLayout.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                synchronized (pendingGifts) {
                    if (pendingGifts.size() > 0) {
                        queueGiftDisplay(pendingGifts.get(pendingGifts.size() - 1));
                        pendingGifts.remove(pendingGifts.size() - 1);
                    }
                }
            }
        });
        //播放幸运礼物的动画
        if (isFirst) {
            playLuckyAnimation(luckyHaloIv1, luckyShowView1, luckyGiftView1, luckyNumberIv1, model.getLuckyList());
        } else {
            playLuckyAnimation(luckyHaloIv2, luckyShowView2, luckyGiftView2, luckyNumberIv2, model.getLuckyList());
        }
    }

    /**
     * Reads the gift fields with defaults (count "1"), keeps only lottery entries with an image,
     * and turns backslashes in the logo path into slashes. It then queues the banner, and also the
     * SVGA if one is named.
     */
    private void parseGiftMessage(String giftJson, String identifier) {
        try {
            JSONObject jsonObject = new JSONObject(giftJson);
            String giftname = jsonObject.optString("GIFT_NAME");
            String img = jsonObject.optString("GIFT_LOGO_LOCATION");
            String giftSvga = jsonObject.optString("GIFT_SVGA");
            String gift_count = jsonObject.optString("GIFT_COUNT", "1");
            String gift_is_continue = jsonObject.optString("GIFT_ISCONTINUE");
            JSONArray luckGiftLotteryList = jsonObject.optJSONArray("luckGiftLotteryList");
            ArrayList<LiveGiftGiveBean.LuckGiftLotteryListBean> luckGiftList = new ArrayList<>();
            if (null != luckGiftLotteryList) {
                for (int i = 0; i < luckGiftLotteryList.length(); i++) {
                    JSONObject lotteryItem = luckGiftLotteryList.optJSONObject(i);
                    if (!TextUtils.isEmpty(lotteryItem.optString("image"))) {
                        luckGiftList.add(new LiveGiftGiveBean.LuckGiftLotteryListBean(lotteryItem.optString("image")));
                    }
                }
            }
            queueGiftDisplay(buildGiftModel(identifier, giftname, img.replace("\\", "/"), NumberUtil.parseInt(gift_count, 1), luckGiftList, gift_is_continue));
            if (!TextUtils.isEmpty(giftSvga)) {
                enqueueGiftSvga(giftSvga);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty URL joins the queue, while an empty one only restarts it. Playback starts only
     * when nothing is playing and storage permission is granted. The head is played from the cache
     * or downloaded first, and a failed download moves the queue on.
     */
    private void enqueueGiftSvga(String url) {
        if (!TextUtils.isEmpty(url)) {
            giftQueue.add(new LiveGiftBean.DataBean(url));
        }
        if (giftQueue.size() > 0 && !giftPlaying) {
            giftPlaying = true;
            List<me.weyye.hipermission.PermissionItem> permissions = new ArrayList<>();
            permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE",
                    "存储权限", com.toivan.mt.R.drawable.permission_ic_storage));
            HiPermission.create(this).permissions(permissions).checkMutiPermission(new me.weyye.hipermission.PermissionCallback() {
                @Override
                public void onClose() {
                    LogUtil.d("permission onClose");

                }

                @Override
                public void onFinish() {
                    LogUtil.d("permission onFinish");
                    String fileDir = ImageLoadUtil.getSvgaCacheDir(getApplicationContext()).getAbsolutePath();
                    final File svgaFile = new File(fileDir,
                            FileNameUtil.getFileName(giftQueue.get(0).getGIFT_SVGA()));
                    if (svgaFile.exists()) {
                        playSvga(svgaFile);
                    } else {
                        NetworkApi.downloadSvga(getApplicationContext(), giftQueue.get(0).getGIFT_SVGA(), new VideoDownloadCallback() {
                            @Override
                            public void onDownloaded(File file) {
                                playSvga(svgaFile);
                            }

                            @Override
                            public void onFailed(String errorDesc) {
                                // Drops the gift and moves the queue on, as the end of a playback does.
                                screenHandler.sendEmptyMessage(0);
                            }
                        });
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    LogUtil.d("permission onDeny   " + permission);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    LogUtil.d("permission onGuarantee    " + permission);
                }
            });
        }

    }

    /**
     * Parses the file and plays it once; on finish it hides the view and advances the queue 100 ms
     * later. Nothing runs once the screen is finishing, and errors are ignored.
     */
    private void playSvga(File file) {
        try {
            if (!isFinishing()) {
                com.opensource.svgaplayer.SVGAParser parser = new com.opensource.svgaplayer.SVGAParser(CallActivity.this);
                setupSvgaLoader(parser);
                parser.parse(new FileInputStream(file), file.getName(), new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(@NotNull com.opensource.svgaplayer.SVGAVideoEntity videoItem) {
                        if (!isFinishing()) {
                            com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoItem);
                            ivScreen.setVisibility(View.VISIBLE);
                            ivScreen.setImageDrawable(drawable);
                            ivScreen.setLoops(1);
                            ivScreen.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                                @Override
                                public void onFinished() {
                                    if (!isFinishing()) {
                                        ivScreen.stopAnimation(true);
                                        ivScreen.setVisibility(View.GONE);
                                        screenHandler.sendEmptyMessageDelayed(0, 100);
                                    }
                                }

                                @Override
                                public void onPause() {
                                }

                                @Override
                                public void onStep(int i, double v) {

                                }
                            });
                            ivScreen.startAnimation();
                            Log.d("飘屏", "开始动画");
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gives the parser a downloader that fetches on a new thread with OkHttp and passes the body
     * stream to onSuccess, or the IOException to onFailure.
     */
    private void setupSvgaLoader(com.opensource.svgaplayer.SVGAParser parser) {
        parser.setFileDownloader(new com.opensource.svgaplayer.SVGAParser.FileDownloader() {
            @Override
            public void resume(URL url,
                          kotlin.jvm.functions.Function1<? super InputStream, kotlin.Unit> onSuccess,
                          kotlin.jvm.functions.Function1<? super Exception, kotlin.Unit> onFailure) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().url(url).get().build();
                        try {
                            Response response = client.newCall(request).execute();
                            onSuccess.invoke(response.body().byteStream());
                        } catch (IOException e) {
                            e.printStackTrace();
                            onFailure.invoke(e);
                        }
                    }
                }).start();
            }
        });
    }


    /**
     * Plays the lucky-gift sequence one entry at a time, removing each entry from the list and
     * skipping entries without an image. Each run waits 500 ms, then spins the halo and pulses the
     * badge from 1.7 to 0.8 to 1.0 scale over 1 second. The gift view appears 500 ms after the
     * start and hides at the end.
     */
    private void playLuckyAnimation(final ImageView haloView, final FrameLayout luckyView, final FrameLayout giftView,
                                    final ImageView luckyNumberIv, final ArrayList<LiveGiftGiveBean.LuckGiftLotteryListBean> luckyList) {
        if (luckyList.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(luckyList.get(0).getImage())) {
            if (luckyList.size() > 0) {
                luckyList.remove(0);
                playLuckyAnimation(haloView, luckyView, giftView, luckyNumberIv, luckyList);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                if (isDestroyed()) {
                    return;
                }
                ImageLoadUtil.loadImage(luckyNumberIv.getContext(), luckyList.get(0).getImage(), luckyNumberIv, -1, -1);
            }
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(haloView, "rotation", 0.0f, 360f);
            ObjectAnimator objectAnimator1 =
                    ObjectAnimator.ofPropertyValuesHolder(luckyView,
                            PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f, 1.0f),
                            PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f, 1.0f),
                            PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f, 1.0f));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimator).with(objectAnimator1).after(500);
            animatorSet.setDuration(1000);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    giftView.setVisibility(View.GONE);
                    if (luckyList.size() > 0) {
                        luckyList.remove(0);
                        playLuckyAnimation(haloView, luckyView, giftView, luckyNumberIv, luckyList);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    giftView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            giftView.setVisibility(View.VISIBLE);
                        }
                    }, 500);

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Maps a pager position to its dot index.
     */
    int currentGiftDot(int position) {
        return position % giftPageCount;
    }

    /**
     * Type "3" messages are not queued. A message starts at once only when it is the queue head
     * and nothing is sliding; the others are shown from the end of the previous animation.
     */
    @Override
    public void onScreenMessage(String s) {
        try {
            // optString returns an empty string for a missing type, so such messages are queued.
            if (!new JSONObject(s).optString("type").equals("3")) {
                screenMessages.add(s);
            }
            if (screenMessages.indexOf(s) == 0 && screenIdle) {
                screenIdle = false;
                Log.d("飘屏", "    start");
                showScreenMessage(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Types "1" and "4" use the first banner layout and type "2" the second; other types show
     * nothing. The banner slides from screen width + 500 dp − text width to 0 in 4 seconds; with a
     * 1080 px screen, 500 dp as 1500 px and 300 px of text, it starts at 2280 px.
     */
    private void showScreenMessage(String s) {
        try {
            JSONObject object = new JSONObject(s);
            String type = object.optString("type");
            String userImg = object.optString("user_img");
            String senderName = object.optString("user_name");
            String nickName = object.optString("nick_name");
            String message1 = object.optString("message_1");
            String message2 = object.optString("message_2");
            String message3 = object.optString("message_3");
            String name = object.optString("name");
            String images = object.optString("images");
            String amount = object.optString("amount");
            String amountUnit = object.optString("amount_unit");
            Log.d("飘屏", "解析成功" + object.toString());
            if (!type.equals("1") && !type.equals("4")) {
                if (type.equals("2")) {
                    View view = getLayoutInflater()
                            .inflate(R.layout.view_layout_win_screen_type2, null);
                    ImageView headView = (ImageView) view.findViewById(R.id.head);
                    TextView textView = (TextView) view.findViewById(com.toivan.mt.R.id.text);
                    if (!TextUtils.isEmpty(userImg)) {
                        ImageLoadUtil.loadHead(headView.getContext(), userImg, headView,
                                R.drawable.ic_head_default,
                                R.drawable.ic_head_default);
                    }
                    if (!TextUtils.isEmpty(message1) && !TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(nickName)
                            && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(message2) && !TextUtils.isEmpty(amount)
                            && !TextUtils.isEmpty(amountUnit)) {
                        textView.setText(htmlUtil.fromHtml(htmlUtil.fontText("#f95133", TabIconUtils.sp2px(12), senderName) + message1 + "\n"
                                + htmlUtil.fontText("#f95133", TabIconUtils.sp2px(12), nickName) + message2 + amount + amountUnit + name));
                    }
                    llScreen.addView(view);
                    Log.d("飘屏", "开始动画");
                    llScreen.setVisibility(View.VISIBLE);
                    String screenText = senderName + message1;
                    startTranslateAnimation(llScreen, TabIconUtils.getScreenWidth() + TabIconUtils.dip2px(500) - measureTextWidth(screenText), 0.0F, 0.0F,
                            0.0F, 4000, 0, false);
                }
            } else {
                View view = getLayoutInflater().inflate(R.layout.view_layout_win_screen_type1, null);
                ImageView topView = (ImageView) view.findViewById(com.toivan.mt.R.id.top);
                ImageView headView = (ImageView) view.findViewById(R.id.head);
                TextView textView = (TextView) view.findViewById(com.toivan.mt.R.id.text);
                if (!TextUtils.isEmpty(userImg)) {
                    ImageLoadUtil.loadHead(headView.getContext(), userImg, headView,
                            R.drawable.ic_head_default, R.drawable.ic_head_default);
                }
                if (!TextUtils.isEmpty(images)) {
                    ImageLoadUtil.loadImage(topView.getContext(), images, topView, -1, -1);
                }
                if (!TextUtils.isEmpty(message1) && !TextUtils.isEmpty(senderName) && !TextUtils.isEmpty(message2) && !TextUtils.isEmpty(message3)
                        && !TextUtils.isEmpty(amount) && !TextUtils.isEmpty(amountUnit) && !TextUtils.isEmpty(name)) {
                    textView.setText(htmlUtil.fromHtml(message1 + htmlUtil.fontText("#f95133", TabIconUtils.sp2px(12), senderName) + message2 + name + "\n" + message3
                            + htmlUtil.fontText("#f2da38", TabIconUtils.sp2px(12), amount + amountUnit)));
                }
                llScreen.addView(view);
                Log.d("飘屏", "开始动画");
                llScreen.setVisibility(View.VISIBLE);
                String screenText = senderName + message1 + nickName + message2 + name;
                startTranslateAnimation(llScreen, TabIconUtils.getScreenWidth() + TabIconUtils.dip2px(500) - measureTextWidth(screenText), 0.0F, 0.0F,
                        0.0F, 4000, 0, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Width of the text with a default Paint, rounded to the nearest pixel.
     */
    private int measureTextWidth(String s) {
        return (int) (Math.max(new Paint().measureText(s), 0.0F) + 0.5);
    }

    @Override
    public void onNickNameChanged(String nickName) {

    }

    /**
     * Sends through the server first. On "0000" the text goes to the room group and, on success,
     * is echoed into the chat with this user's stored level, official and VIP values. Error 10017
     * shows the muted toast, and bind-phone hints are posted up to three times.
     */
    @Override
    public void onSendMessage(String message, InputDialog inputDialog) {
        NetworkApi.sendCallMessage(this,
                otherUserName, getUserName(), placeId,
                String.valueOf(callRoomId),
                message, status -> {
                    if ("0000".equals(status.getCode())) {
                        TIMMessage groupMessage = new TIMMessage();
                        TIMTextElem elem = new TIMTextElem();
                        elem.setText(message);
                        int res = groupMessage.addElement(elem);
                        if (res != 0) {
                            return;
                        }

                        ILiveRoomManager.getInstance().sendGroupMessage(groupMessage, new ILiveCallBack() {
                            @Override
                            public void onSuccess(Object implData) {
                                final TIMMessage msg = (TIMMessage) implData;
                                for (int i = 0; i < msg.getElementCount(); ++i) {
                                    TIMTextElem textElem = (TIMTextElem) msg.getElement(0);
                                    if (msg.isSelf()) {
                                        onTextMessage(textElem.getText(),
                                                CaiboApp.getInstance().getCurrentAccount().nickName,
                                                com.sylevo.caibo.activity.SpUtils.getString(CaiboApp.getInstance(), "userlevel", ""),
                                                com.sylevo.caibo.activity.SpUtils.getString(CaiboApp.getInstance(), "official ", ""),
                                                com.sylevo.caibo.activity.SpUtils.getString(CaiboApp.getInstance(), "uservip", ""));
                                    } else {
                                        TIMUserProfile profile = msg.getSenderProfile();
                                        String senderName = profile != null ? profile.getNickName() : msg.getSender();
                                        onTextMessage(textElem.getText(),
                                                senderName,
                                                com.sylevo.caibo.activity.SpUtils.getString(CaiboApp.getInstance(), "userlevel", ""),
                                                com.sylevo.caibo.activity.SpUtils.getString(CaiboApp.getInstance(), "official ", ""),
                                                com.sylevo.caibo.activity.SpUtils.getString(CaiboApp.getInstance(), "uservip", ""));
                                    }
                                    inputDialog.clearInput();
                                }
                                if (bindMobileHintCount <= 2 && !CaiboApp.getInstance().getCurrentAccount().isBindMobile()) {
                                    bindMobileHintCount++;
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new BindMobileHintEvent());
                                }
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                if (10017 == errCode) {
                                    showToast("您已被禁言");
                                } else {
                                    showToast("发送超时");
                                }
                            }
                        });

                    } else {
                        showToast(status.getMessage());
                    }
                }, e -> {
                });
    }

    /**
     * Slides the view, then at the end lays it out where the slide stopped (or back in place when
     * keepOriginal is true), hides it, empties the banner and shows the next queued message.
     * Ending with an empty queue marks the banner as idle.
     */
    public void startTranslateAnimation(View view, float fromX, float toX, float fromY, float toY, int duration,
                                        int startOffset, boolean keepOriginal) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setInterpolator(new ScreenInterpolator());
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int dx = (int) (toX - fromX);
                int dy = (int) (toY - fromY);
                int left = view.getLeft();
                int top = view.getTop();
                int width = view.getWidth();
                int height = view.getHeight();
                view.clearAnimation();
                if (!keepOriginal) {
                    int newLeft = dx + left;
                    int newTop = dy + top;
                    view.layout(newLeft, newTop, newLeft + width, newTop + height);
                } else {
                    view.layout(left, top, left + width, top + height);
                }
                view.clearAnimation();
                view.setVisibility(View.GONE);
                llScreen.removeAllViews();
                Log.d("飘屏", "over");
                // The finished message is the queue head, so removing index 0 drops it.
                screenMessages.remove(0);
                if (screenMessages.size() == 0) {
                    screenIdle = true;
                }
                if (screenMessages.size() > 0 && !isFinishing()) {
                    showScreenMessage(screenMessages.get(0));
                }
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Match mode leaves the screen with a slide-down animation.
     */
    @Override
    public void finish() {
        super.finish();
        if (callMode == 2) {
            overridePendingTransition(0, R.anim.push_bottom_out);
        }
    }

    /**
     * Opens match mode (call_type 2) once storage, camera and mic have been requested, sliding it
     * up from the bottom.
     */
    public static void requestPermissionsForCall(@NonNull final Activity activity) {
        List<me.weyye.hipermission.PermissionItem> permissions = new ArrayList<>();
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.READ_EXTERNAL_STORAGE",
                "存储权限", com.toivan.mt.R.drawable.permission_ic_storage));
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.CAMERA",
                "相机权限", com.toivan.mt.R.drawable.permission_ic_camera));
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.RECORD_AUDIO",
                "录音权限", com.toivan.mt.R.drawable.permission_ic_micro_phone));
        HiPermission.create(activity).permissions(permissions).checkMutiPermission(new me.weyye.hipermission.PermissionCallback() {
            @Override
            public void onClose() {
                LogUtil.d("permission onClose");

            }

            @Override
            public void onFinish() {
                LogUtil.d("permission onFinish");
                Intent theIntent =
                        new Intent();
                theIntent.setClass(activity, CallActivity.class);
                theIntent.putExtra("call_type", 2);
                activity
                        .startActivity(theIntent);
                activity.overridePendingTransition(R.anim.push_bottom_in, 0);
            }

            @Override
            public void onDeny(String permission, int position) {
                LogUtil.d("permission onDeny" + permission);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                LogUtil.d("permission onGuarantee" + permission);
            }
        });
    }

    /**
     * Opens an outgoing call (call_type 1) after the permission request. Names starting with the
     * customer-service prefix always get the normal call flow; all others use the given
     * falseVideoType.
     */
    public static void startPrivateCall(@NonNull final Context context, @NonNull final int falseVideoType,
                                        @NonNull final String phoneNumber, @NonNull final String userName,
                                        @NonNull final String userId, @NonNull final String userIcon,
                                        @NonNull final int callType, @NonNull final String userLevel,
                                        final String userVipTag) {
        List<me.weyye.hipermission.PermissionItem> permissions = new ArrayList<>();
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.READ_EXTERNAL_STORAGE",
                "存储权限", com.toivan.mt.R.drawable.permission_ic_storage));
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.CAMERA",
                "相机权限", com.toivan.mt.R.drawable.permission_ic_camera));
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.RECORD_AUDIO",
                "录音权限", com.toivan.mt.R.drawable.permission_ic_micro_phone));
        HiPermission.create(context).permissions(permissions).checkMutiPermission(new me.weyye.hipermission.PermissionCallback() {
            @Override
            public void onClose() {
                LogUtil.d("permission onClose");

            }

            @Override
            public void onFinish() {
                LogUtil.d("permission onFinish");

                try {
                    ArrayList<String> phoneNumbers = new ArrayList<>();
                    phoneNumbers.add(phoneNumber);
                    Intent theIntent =
                            new Intent();
                    theIntent.setClass(context, CallActivity.class);
                    theIntent.putExtra("HostId",
                            ILiveLoginManager.getInstance().getMyUserId());
                    theIntent.putExtra("CallId", 0);
                    theIntent.putExtra("PlaceId",
                            "");
                    theIntent.putExtra("CallType", callType);
                    theIntent.putStringArrayListExtra("CallNumbers", phoneNumbers);
                    theIntent.putExtra("call_username", userName);
                    theIntent.putExtra("call_userid", userId);
                    theIntent.putExtra("call_othericon", userIcon);
                    theIntent.putExtra("call_otherlevel", userLevel);
                    theIntent.putExtra("call_otherviptag", userVipTag);
                    theIntent.putExtra("call_type", 1);
                    if (phoneNumber.startsWith("官方客服")) {
                        theIntent.putExtra("call_false_video_type", 1);
                    } else {
                        theIntent.putExtra("call_false_video_type", falseVideoType);
                    }

                    context.startActivity(theIntent);
                } catch (Exception e) {
                    LogUtil.d("permission onFinish222222" + e.toString());
                }
                LogUtil.d("permission onFinish11111111");

            }

            @Override
            public void onDeny(String permission, int position) {
                LogUtil.d("permission onDeny" + permission);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                LogUtil.d("permission onGuarantee" + permission);
            }
        });
    }

    /**
     * Same as startPrivateCall but opens mode 3, a call started from a match, and never uses the
     * preset video.
     */
    public static void startMatchCall(@NonNull final Context context, @NonNull final String phoneNumber,
                                      @NonNull final String userName, @NonNull final String userId,
                                      @NonNull final String userIcon, @NonNull final int callType,
                                      @NonNull final String userLevel, final String userVipTag,
                                      final String unused) {
        List<me.weyye.hipermission.PermissionItem> permissions = new ArrayList<>();
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.READ_EXTERNAL_STORAGE",
                "存储权限", com.toivan.mt.R.drawable.permission_ic_storage));
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.CAMERA",
                "相机权限", com.toivan.mt.R.drawable.permission_ic_camera));
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.RECORD_AUDIO",
                "录音权限", com.toivan.mt.R.drawable.permission_ic_micro_phone));
        HiPermission.create(context).permissions(permissions).checkMutiPermission(new me.weyye.hipermission.PermissionCallback() {
            @Override
            public void onClose() {
                LogUtil.d("permission onClose");

            }

            @Override
            public void onFinish() {
                LogUtil.d("permission onFinish");
                try {
                    ArrayList<String> phoneNumbers = new ArrayList<>();
                    phoneNumbers.add(phoneNumber);
                    Intent theIntent =
                            new Intent();
                    theIntent.setClass(context, CallActivity.class);
                    theIntent.putExtra("HostId",
                            ILiveLoginManager.getInstance().getMyUserId());
                    theIntent.putExtra("CallId", 0);
                    theIntent.putExtra("PlaceId",
                            "");
                    theIntent.putExtra("CallType", callType);
                    theIntent.putStringArrayListExtra("CallNumbers", phoneNumbers);
                    theIntent.putExtra("call_username", userName);
                    theIntent.putExtra("call_userid", userId);
                    theIntent.putExtra("call_othericon", userIcon);
                    theIntent.putExtra("call_otherlevel", userLevel);
                    theIntent.putExtra("call_otherviptag", userVipTag);
                    theIntent.putExtra("call_type", 3);
                    context.startActivity(theIntent);
                } catch (Exception e) {
                    LogUtil.d("permission onFinish222222" + e.toString());
                }
                LogUtil.d("permission onFinish11111111");

            }

            @Override
            public void onDeny(String permission, int position) {
                LogUtil.d("permission onDeny" + permission);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                LogUtil.d("permission onGuarantee" + permission);
            }
        });
    }

    /**
     * Opens the incoming-call screen from any context (hence NEW_TASK) with a non-zero CallId,
     * which sends setupCall down the callee path. No tencent room id extra is set here, so
     * setupCall falls back to -1.
     */
    public static void startLiveCall(final Context context, final String userIcon,
                                     final String userName, final String userId, final String roomId,
                                     final String userLevel, final String hostId, final String placeId,
                                     final int liveCallId, final int callType, final int unusedFlag,
                                     final String userVipTag) {
        List<me.weyye.hipermission.PermissionItem> permissions = new ArrayList<>();
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.READ_EXTERNAL_STORAGE",
                "存储权限", com.toivan.mt.R.drawable.permission_ic_storage));
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.CAMERA",
                "相机权限", com.toivan.mt.R.drawable.permission_ic_camera));
        permissions.add(new me.weyye.hipermission.PermissionItem("android.permission.RECORD_AUDIO",
                "录音权限", com.toivan.mt.R.drawable.permission_ic_micro_phone));
        HiPermission.create(context).permissions(permissions).checkMutiPermission(new me.weyye.hipermission.PermissionCallback() {
            @Override
            public void onClose() {
                LogUtil.d("permission onClose");
            }

            @Override
            public void onFinish() {
                LogUtil.d("permission onFinish");
                Intent intent =
                        new Intent(context, CallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("call_othericon", userIcon);
                intent.putExtra("call_otherusername", userName);
                intent.putExtra("call_otheruserid", userId);
                intent.putExtra("call_otherroomid", roomId);
                intent.putExtra("call_otherlevel", userLevel);
                intent.putExtra("call_otherviptag", userVipTag);
                intent.putExtra("HostId", hostId);
                intent.putExtra("PlaceId", placeId);
                intent.putExtra("CallId", liveCallId);
                intent.putExtra("CallType", callType);
                intent.putExtra("call_type", 1);
                context.startActivity(intent);
            }

            @Override
            public void onDeny(String permission, int position) {
                LogUtil.d("permission onDeny" + permission);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                LogUtil.d("permission onGuarantee" + permission);
            }
        });
    }

}
