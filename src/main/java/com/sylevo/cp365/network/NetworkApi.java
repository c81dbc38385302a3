/*
 * Holds backend requests. Most methods hand an endpoint, a bean class and name/value strings to
 * post, which builds a form, sends it synchronously through the shared OkHttp client in execute
 * and decodes the body with the shared Gson. Each request sits in fromCallable, so nothing is sent
 * until subscription, and the subscribing thread does the blocking work. Methods taking a
 * LifecycleProvider pass their Observable to call; those returning an Observable leave threading
 * to the caller. The two uploads build their own bodies but still end in execute, while the two
 * downloads write a file instead. Methods under the chat heading are instance methods; the rest
 * are static.
 */
package com.sylevo.cp365.network;

import android.content.Context;

import com.google.gson.Gson;
import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.util.FileNameUtil;
import com.sylevo.cp365.caibodata.BurnPriceBean;
import com.sylevo.cp365.caibodata.BurnPublishBean;
import com.sylevo.cp365.caibodata.CallBackData;
import com.sylevo.cp365.caibodata.CheckChargeData;
import com.sylevo.cp365.caibodata.ConversationHintData;
import com.sylevo.cp365.caibodata.EnterRoomData;
import com.sylevo.cp365.caibodata.FalseVideoData;
import com.sylevo.cp365.caibodata.FollowListData;
import com.sylevo.cp365.caibodata.AnchorVoiceData;
import com.sylevo.cp365.caibodata.BaseStatus;
import com.sylevo.cp365.caibodata.ContactAccountData;
import com.sylevo.cp365.caibodata.ContactStatusData;
import com.sylevo.cp365.caibodata.DatingIntentionData;
import com.sylevo.cp365.caibodata.CountdownData;
import com.sylevo.cp365.caibodata.FastLoginData;
import com.sylevo.cp365.caibodata.ForbidCameraData;
import com.sylevo.cp365.caibodata.FreeAnchorData;
import com.sylevo.cp365.caibodata.GameUrlData;
import com.sylevo.cp365.caibodata.GetVerifiCodeData;
import com.sylevo.cp365.caibodata.GoldMoneyData;
import com.sylevo.cp365.caibodata.HeartBeatData;
import com.sylevo.cp365.caibodata.InfoByNicknameBean;
import com.sylevo.cp365.caibodata.LiveGiftBean;
import com.sylevo.cp365.caibodata.LiveGiftGiveBean;
import com.sylevo.cp365.caibodata.LoginData;
import com.sylevo.cp365.caibodata.LuckyMostData;
import com.sylevo.cp365.caibodata.MatchPoolData;
import com.sylevo.cp365.caibodata.MessageLimitData;
import com.sylevo.cp365.caibodata.NetBackSuccessData;
import com.sylevo.cp365.caibodata.NurseUploadData;
import com.sylevo.cp365.caibodata.RoomIdData;
import com.sylevo.cp365.caibodata.GiftRecordData;
import com.sylevo.cp365.caibodata.LiveBlackData;
import com.sylevo.cp365.caibodata.LiveHomepageBean;
import com.sylevo.cp365.caibodata.LiveReportList;
import com.sylevo.cp365.caibodata.PersonaHomePageTagData;
import com.sylevo.cp365.caibodata.PrivatePhotoListData;
import com.sylevo.cp365.caibodata.HangAdData;
import com.sylevo.cp365.caibodata.LiveOneToOneListData;
import com.sylevo.cp365.caibodata.LiveRecreationListBannerData;
import com.sylevo.cp365.caibodata.NewOneToOneListData;
import com.sylevo.cp365.caibodata.RankListData;
import com.sylevo.cp365.caibodata.SSOUnionLoginData;
import com.sylevo.cp365.caibodata.ShortVideoListData;
import com.sylevo.cp365.caibodata.ThirdPartyLoginData;
import com.sylevo.cp365.caibodata.TitleListData;
import com.sylevo.cp365.caibodata.UserInfoData;
import com.sylevo.cp365.callback.VideoDownloadCallback;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.trello.rxlifecycle2.LifecycleProvider;
import okio.BufferedSink;
import okio.Okio;

import com.sylevo.cp365.caibodata.CompleteInfoData;
import com.sylevo.cp365.caibodata.FindUserInfoData;
import com.sylevo.cp365.caibodata.GoodsIntroduction;
import com.sylevo.cp365.caibodata.InviteData;
import com.sylevo.cp365.caibodata.LiveMissionBean;
import com.sylevo.cp365.caibodata.UpdateUserData;
import com.sylevo.cp365.caibodata.UploadPicData;
import com.sylevo.cp365.caibodata.UserStatusData;
import com.sylevo.cp365.caibodata.UserStateData;
import com.sylevo.cp365.caibodata.FreeTicketListData;
import com.sylevo.cp365.caibodata.LiveUserInfo;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's client of its backend: each call posts form parameters to
 * {@link ServerConfig#BASE_URL} + endpoint and parses the JSON answer into a bean.
 * Calls return a cold Observable, or take a LifecycleProvider and the two consumers and
 * subscribe on io, observe on the main thread, bound to the provider's lifecycle.
 */
public class NetworkApi {

    /**
     * One client serves every request and download. It is built with OkHttp's defaults, so
     * connection pooling is shared and no custom timeout, header or interceptor applies anywhere
     * here.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Shared by all parses. Gson instances are thread-safe, which matters because execute runs on
     * whichever io thread subscribed.
     */
    private static final Gson GSON = new Gson();

    /**
     * No pairs follow the class, so post still sends a POST, just with an empty form.
     */
    public static void getThirdPartyConfig(LifecycleProvider<?> provider,
                                           Consumer<? super ThirdPartyLoginData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getThirdPartyConfig", ThirdPartyLoginData.class), ok, err);
    }

    /**
     * Cold and unscheduled: the request runs on the subscribing thread. The caller must therefore
     * subscribe off Android's main thread, where a blocking network call is refused.
     */
    public static Observable<GetVerifiCodeData> getVerifyCode(String mobile) {
        return post("getVerifyCode", GetVerifiCodeData.class, "mobile", mobile);
    }

    /**
     * Nothing in this class remembers the number sent to getVerifyCode, so the caller must pass
     * the same mobile again together with the code.
     */
    public static Observable<FastLoginData> fastLogin(String mobile, String code) {
        return post("fastLogin", FastLoginData.class, "mobile", mobile, "code", code);
    }

    /**
     * A null userName or password is posted as an empty field rather than dropped, because post
     * replaces null values with empty strings.
     */
    public static Observable<LoginData> login(String userName, String password) {
        return post("login", LoginData.class, "userName", userName, "password", password);
    }

    /**
     * The form key is accesstoken in lower case, unlike the camel-case parameter; changing the key
     * changes what the server receives.
     */
    public static Observable<SSOUnionLoginData> ssoUnionLogin(String type, String openId, String accessToken) {
        return post("ssoUnionLogin", SSOUnionLoginData.class, "type", type, "openId", openId, "accesstoken", accessToken);
    }

    public static void submitInviteCode(LifecycleProvider<?> provider, String userName, String inviteCode,
                                        Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // Goes through call, so ok or err runs on the main thread, and only while the provider's
        // lifecycle binding has not ended.
        call(provider, post("submitInviteCode", CallBackData.class, "userName", userName, "inviteCode", inviteCode), ok, err);
    }

    /** A new account's first nickname, gender ("1" male, "2" female) and avatar. */
    public static void saveNicknameAndSex(LifecycleProvider<?> provider, String userId, String nickName, String sex, String image,
                                          Consumer<? super UserInfoData> ok, Consumer<? super Throwable> err) {
        // A null image is still posted, as an empty field, so the image key is always present in
        // the form.
        call(provider, post("saveNicknameAndSex", UserInfoData.class, "userId", userId, "nickName", nickName,
                "sex", sex, "image", image), ok, err);
    }

    // ---- calls ----

    public static void checkForbidCamera(LifecycleProvider<?> provider, String userName, String otherUserName,
                                         Consumer<? super ForbidCameraData> ok, Consumer<? super Throwable> err) {
        // This call and the two false-video calls below post the same pair, userName and
        // otherUserName. They differ only in endpoint and answer type.
        call(provider, post("checkForbidCamera", ForbidCameraData.class, "userName", userName, "otherUserName", otherUserName), ok, err);
    }

    public static void getFalseVideoUrl(LifecycleProvider<?> provider, String userName, String otherUserName,
                                        Consumer<? super FalseVideoData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getFalseVideoUrl", FalseVideoData.class, "userName", userName, "otherUserName", otherUserName), ok, err);
    }

    public static void startFalseVideo(LifecycleProvider<?> provider, String userName, String otherUserName,
                                       Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        call(provider, post("startFalseVideo", CallBackData.class, "userName", userName, "otherUserName", otherUserName), ok, err);
    }

    public static Disposable endFalseVideo(String userName, String otherUserName,
                                           Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // Subscribes here with no lifecycle binding and returns the Disposable. The threading
        // matches call, but ok or err still runs after the screen is gone unless the caller
        // disposes the subscription.
        return post("endFalseVideo", CallBackData.class, "userName", userName, "otherUserName", otherUserName)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ok, err);
    }

    /** type "0" leaves the pool, "1" reports a match. */
    public static void updateMatchStatus(LifecycleProvider<?> provider, String userName, String type, String detailId,
                                         Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // Posts the type flag and a detailId to its own endpoint, separate from exitMatchPool
        // below.
        call(provider, post("updateMatchStatus", CallBackData.class, "userName", userName, "type", type, "detailId", detailId), ok, err);
    }

    public static void enterMatchPool(LifecycleProvider<?> provider, String userName,
                                      Consumer<? super MatchPoolData> ok, Consumer<? super Throwable> err) {
        // enterMatchPool, exitMatchPool and getFreeAnchor each post only userName; this class
        // keeps no state between these calls.
        call(provider, post("enterMatchPool", MatchPoolData.class, "userName", userName), ok, err);
    }

    public static void exitMatchPool(LifecycleProvider<?> provider, String userName,
                                     Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        call(provider, post("exitMatchPool", CallBackData.class, "userName", userName), ok, err);
    }

    public static void getFreeAnchor(LifecycleProvider<?> provider, String userName,
                                     Consumer<? super FreeAnchorData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getFreeAnchor", FreeAnchorData.class, "userName", userName), ok, err);
    }

    /** side "1" asks for the caller, "2" for the callee. */
    public static void checkCharge(LifecycleProvider<?> provider, String callerName, String calleeName, String side,
                                   Consumer<? super CheckChargeData> ok, Consumer<? super Throwable> err) {
        // callerName and calleeName are separate keys whatever side says. Swapping the two String
        // arguments therefore compiles, yet asks about the other pair.
        call(provider, post("checkCharge", CheckChargeData.class, "callerName", callerName, "calleeName", calleeName, "side", side), ok, err);
    }

    /** phase "0" before the call, "1" per minute in it; a timestamp asks for a signed answer. */
    public static void deductMoney(LifecycleProvider<?> provider, String timestamp, String userName, String otherUserName,
                                   String phase, String callType, String roomId, String placeId,
                                   Consumer<? super NetBackSuccessData> ok, Consumer<? super Throwable> err) {
        // Seven positional Strings: swapping roomId and placeId compiles unnoticed, and a null
        // timestamp is posted as an empty field.
        call(provider, post("deductMoney", NetBackSuccessData.class, "timestamp", timestamp, "userName", userName,
                "otherUserName", otherUserName, "phase", phase, "callType", callType, "roomId", roomId, "placeId", placeId), ok, err);
    }

    public static void deductMatchMoney(LifecycleProvider<?> provider, String userName, String otherUserName,
                                        String roomId, String placeId,
                                        Consumer<? super NetBackSuccessData> ok, Consumer<? super Throwable> err) {
        // Uses the deductMoney field names minus timestamp, phase and callType, posted to its own
        // endpoint.
        call(provider, post("deductMatchMoney", NetBackSuccessData.class, "userName", userName,
                "otherUserName", otherUserName, "roomId", roomId, "placeId", placeId), ok, err);
    }

    public static Observable<RoomIdData> createRoom(String otherUserId, String otherUserName, String startType,
                                                    String roomType, String title, String cover, String otherUserIcon,
                                                    String... more) {
        // Only the seven named arguments are posted, in the order listed. The Observable is cold
        // and unscheduled, like getVerifyCode's.
        return post("createRoom", RoomIdData.class, "otherUserId", otherUserId, "otherUserName", otherUserName,
                "startType", startType, "roomType", roomType, "title", title, "cover", cover, "otherUserIcon", otherUserIcon);
    }

    public static void postCall(LifecycleProvider<?> provider, String userName, String otherUserName, String callType,
                                String placeId, Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // callType is a String here, while MatchFoundEvent holds it as an int, so a value taken
        // from that event must be converted before this call.
        call(provider, post("postCall", CallBackData.class, "userName", userName, "otherUserName", otherUserName,
                "callType", callType, "placeId", placeId), ok, err);
    }

    public static void enterOneToOneRoom(LifecycleProvider<?> provider, String isMatch, String userName,
                                         String otherUserName, String callType, String roomId, String placeId,
                                         String tencentRoomId,
                                         Consumer<? super EnterRoomData> ok, Consumer<? super Throwable> err) {
        // Posts both roomId and tencentRoomId, as endOneToOneRoom does, so a caller needs both ids
        // from the room's start until its end.
        call(provider, post("enterOneToOneRoom", EnterRoomData.class, "isMatch", isMatch, "userName", userName,
                "otherUserName", otherUserName, "callType", callType, "roomId", roomId, "placeId", placeId,
                "tencentRoomId", tencentRoomId), ok, err);
    }

    public static void getFreeHint(LifecycleProvider<?> provider, String callerName, String userName, String callType,
                                   Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // The caller and the user go under separate keys, callerName and userName, unlike the
        // userName/otherUserName pair of most call methods.
        call(provider, post("getFreeHint", CallBackData.class, "callerName", callerName, "userName", userName,
                "callType", callType), ok, err);
    }

    /** side "1" caller, "2" callee. */
    public static void sendHeartBeat(LifecycleProvider<?> provider, String userName, String side, String roomId,
                                     String placeId, Consumer<? super HeartBeatData> ok, Consumer<? super Throwable> err) {
        // One request sends one beat, and any repetition is up to the caller. An answer arriving
        // after the lifecycle binding ends is never delivered.
        call(provider, post("sendHeartBeat", HeartBeatData.class, "userName", userName, "side", side,
                "roomId", roomId, "placeId", placeId), ok, err);
    }

    public static void endOneToOneRoom(LifecycleProvider<?> provider, String callerName, String calleeName,
                                       String callType, String roomId, String placeId, String tencentRoomId,
                                       String reasonType, String reason,
                                       Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // Eight positional Strings, ending in a reason code and its text. Each null becomes an
        // empty field, so an absent reason still sends both keys.
        call(provider, post("endOneToOneRoom", CallBackData.class, "callerName", callerName, "calleeName", calleeName,
                "callType", callType, "roomId", roomId, "placeId", placeId, "tencentRoomId", tencentRoomId,
                "reasonType", reasonType, "reason", reason), ok, err);
    }

    public static void rejectCall(LifecycleProvider<?> provider, String callerName, String userName, String placeId,
                                  Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // Uses the same callerName/userName pair as getFreeHint, plus placeId.
        call(provider, post("rejectCall", CallBackData.class, "callerName", callerName, "userName", userName,
                "placeId", placeId), ok, err);
    }

    public static void sendCallMessage(LifecycleProvider<?> provider, String otherUserName, String userName,
                                       String placeId, String roomId, String text,
                                       Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // FormBody percent-encodes values as UTF-8, so text with Chinese characters arrives intact
        // without any escaping here.
        call(provider, post("sendCallMessage", CallBackData.class, "otherUserName", otherUserName, "userName", userName,
                "placeId", placeId, "roomId", roomId, "text", text), ok, err);
    }

    public static Observable<GoldMoneyData> getGoldenMoney(String userName) {
        // Returns a cold Observable; the caller picks the threads and owns the subscription.
        return post("getGoldenMoney", GoldMoneyData.class, "userName", userName);
    }

    public static Observable<LuckyMostData> getLuckyMost(String giftId) {
        // Keyed by giftId alone, with no user field. As with the other Observable returns, the
        // caller subscribes off the main thread.
        return post("getLuckyMost", LuckyMostData.class, "giftId", giftId);
    }

    /** place "3" is a call; vip "1" ordinary gifts, "2" VIP gifts. */
    public static Observable<LiveGiftBean> getGiftList(String place, String vip) {
        // Both codes pass through unchecked, so any other string reaches the server as is.
        return post("getGiftList", LiveGiftBean.class, "place", place, "vip", vip);
    }

    public static Observable<LiveGiftGiveBean> sendGift(String timestamp, String giftId, String roomId, String placeId,
                                                        String userName, String otherUserName, String callType,
                                                        String giftCount) {
        // giftCount is a String, so three gifts are sent as "3". As in deductMoney, the timestamp
        // is the first field posted.
        return post("sendGift", LiveGiftGiveBean.class, "timestamp", timestamp, "giftId", giftId, "roomId", roomId,
                "placeId", placeId, "userName", userName, "otherUserName", otherUserName, "callType", callType,
                "giftCount", giftCount);
    }

    public static void downloadVideo(String url, VideoDownloadCallback callback) {
        // The file lands in the app's cache dir under a name FileNameUtil derives from the url. A
        // second download of the same url therefore writes over the first file.
        download(url, new File(CaiboApp.getInstance().getCacheDir(), FileNameUtil.getFileName(url)), callback);
    }

    /** Saves the SVGA file where the player looks for it: the SVGA cache under its file name. */
    public static void downloadSvga(Context context, String url, VideoDownloadCallback callback) {
        // The directory is read from the given context on each call; only the folder differs from
        // downloadVideo.
        download(url, new File(ImageLoadUtil.getSvgaCacheDir(context), FileNameUtil.getFileName(url)), callback);
    }

    /**
     * Fire and forget: no Disposable is returned and nothing binds the work to a lifecycle. The
     * callback runs on the main thread even after its screen has closed.
     */
    private static void download(String url, File target, VideoDownloadCallback callback) {
        Observable.fromCallable(() -> {
            // try-with-resources closes the response, and so frees its connection, on success, on
            // the status check's throw and on a write failure alike.
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A 404 throws here. The subscriber's lambda then passes e.toString() to
                    // onFailed, which is "java.io.IOException: " followed by the url and ": HTTP
                    // 404".
                    throw new IOException(url + ": HTTP " + response.code());
                }
                // The sink is closed, and so flushed, before target is returned, so onDownloaded
                // never sees a file that is still being written.
                try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                    sink.writeAll(response.body().source());
                }
                return target;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onDownloaded, e -> callback.onFailed(e.toString()));
    }

    // ---- chat ----

    /** Public profile of the user with this nickname (IM identifier). */
    public Observable<InfoByNicknameBean> getUserInfo(String nickName) {
        // An instance method, unlike the static two-argument getUserInfo further down, which posts
        // to another endpoint and answers another bean.
        return post("getUserInfoByNickname", InfoByNicknameBean.class, "nickName", nickName);
    }

    /** Asks the server to greet this user from the peer (type "welcome_message"). */
    public void getWelcomeMessage(LifecycleProvider<?> provider, String nickName, String token, String type,
                                  Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // token and type are passed through as given. An instance is needed only to reach this
        // method, since post itself is static.
        call(provider, post("getWelcomeMessage", CallBackData.class, "nickName", nickName, "token", token, "type", type), ok, err);
    }

    /** type "1": may this text go in a paid chat (and pay for it); "0": only the input hint. */
    public void checkMessageLimit(LifecycleProvider<?> provider, String userId, String otherUserName, String text, String type,
                                  Consumer<? super MessageLimitData> ok, Consumer<? super Throwable> err) {
        // The text is posted in full together with userId and otherUserName; the answer arrives on
        // the main thread through call.
        call(provider, post("checkMessageLimit", MessageLimitData.class, "userId", userId, "otherUserName", otherUserName,
                "text", text, "type", type), ok, err);
    }

    /** Records a text that went out in a paid chat. */
    public void sendChatMessage(LifecycleProvider<?> provider, String userId, String otherUserName, String text, String type,
                                Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // Posts the same four fields, in the same order, as checkMessageLimit, but to its own
        // endpoint.
        call(provider, post("sendChatMessage", CallBackData.class, "userId", userId, "otherUserName", otherUserName,
                "text", text, "type", type), ok, err);
    }

    public void getConversationHint(LifecycleProvider<?> provider, String userId, String otherUserName,
                                    Consumer<? super ConversationHintData> ok, Consumer<? super Throwable> err) {
        // Posts just the two ids; the hint comes back as a ConversationHintData on the main
        // thread.
        call(provider, post("getConversationHint", ConversationHintData.class, "userId", userId, "otherUserName", otherUserName), ok, err);
    }

    /** "0000" when the user may open the gift panel, "0010" when it takes VIP. */
    public void checkVipStatus(LifecycleProvider<?> provider, String userId, String otherUserName,
                               Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // The codes above arrive inside the answer's CallBackData. This method does not read them,
        // so the ok consumer must branch on them.
        call(provider, post("checkVipStatus", CallBackData.class, "userId", userId, "otherUserName", otherUserName), ok, err);
    }

    public Observable<BurnPriceBean> getBurnPrices() {
        // Sends no fields, only an empty form, as getReportList and the tab calls that take
        // nothing but consumers also do.
        return post("getBurnPrices", BurnPriceBean.class);
    }

    /** Uploads the image file (multipart field "file") with its title, channel and type. */
    public Observable<NurseUploadData> uploadImage(String path, String title, String channel, String type) {
        // Built inside fromCallable, so the file is opened only when the request is written during
        // execute. A missing file surfaces as an error to the subscriber.
        return Observable.fromCallable(() -> {
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("title", title).addFormDataPart("channel", channel).addFormDataPart("type", type)
                    .addFormDataPart("file", new File(path).getName(), RequestBody.create(MediaType.parse("image/*"), new File(path)))
                    .build();
            // Reuses execute, so URL joining, the status check and the Gson parse are the same as
            // for form posts.
            return execute("uploadImage", body, NurseUploadData.class);
        });
    }

    /** Publishes an uploaded image as a paid photo for the peer at that price. */
    public Observable<BurnPublishBean> publishBurn(String imgUrl, String otherUserName, String userId, String price, String type) {
        // All five values are Strings, the price among them, so the caller must format the price
        // before the call.
        return post("publishBurn", BurnPublishBean.class, "imgUrl", imgUrl, "otherUserName", otherUserName, "userId", userId,
                "price", price, "type", type);
    }

    /** The paid photo for this user, paid once if it must be ("0005": too few beans). */
    public void openBurn(LifecycleProvider<?> provider, String userName, String imgId,
                         Consumer<? super BurnPublishBean> ok, Consumer<? super Throwable> err) {
        // A "0005" answer arrives as a normal result through ok, not err. Only HTTP failures and
        // parse errors throw.
        call(provider, post("openBurn", BurnPublishBean.class, "userName", userName, "imgId", imgId), ok, err);
    }

    public Observable<GameUrlData> getGameUrl(String sendUserId, String userId, String gameId) {
        // Cold like getBurnPrices; all three ids are posted exactly as given.
        return post("getGameUrl", GameUrlData.class, "sendUserId", sendUserId, "userId", userId, "gameId", gameId);
    }

    // ---- home page ----

    public static Observable<LiveHomepageBean> getLiveHomepage(String userName, String nickName) {
        // Posts both names; the result is cold, so the caller subscribes and chooses the threads.
        return post("getLiveHomepage", LiveHomepageBean.class, "userName", userName, "nickName", nickName);
    }

    public static Observable<BaseStatus> updateJmsStatus(String userName, String jmsId) {
        // Posts jmsId for the user and answers only a BaseStatus.
        return post("updateJmsStatus", BaseStatus.class, "userName", userName, "jmsId", jmsId);
    }

    public static void getAnchorVoice(LifecycleProvider<?> provider, String targetName,
                                      Consumer<? super AnchorVoiceData> ok, Consumer<? super Throwable> err) {
        // getAnchorVoice, getDatingIntention and getPersonalTags each post only targetName, with
        // no name for the asking user.
        call(provider, post("getAnchorVoice", AnchorVoiceData.class, "targetName", targetName), ok, err);
    }

    public static void getDatingIntention(LifecycleProvider<?> provider, String targetName,
                                          Consumer<? super DatingIntentionData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getDatingIntention", DatingIntentionData.class, "targetName", targetName), ok, err);
    }

    public static void getPersonalTags(LifecycleProvider<?> provider, String targetName,
                                       Consumer<? super PersonaHomePageTagData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getPersonalTags", PersonaHomePageTagData.class, "targetName", targetName), ok, err);
    }

    public static Observable<PrivatePhotoListData> getPrivatePhotoList(String userName, String targetName, int page, int pageSize) {
        // page and pageSize are ints turned into decimal strings, so page 2 with size 20 posts "2"
        // and "20". Here page comes before pageSize, the reverse of the list calls under the tabs
        // and mine tab headings.
        return post("getPrivatePhotoList", PrivatePhotoListData.class, "userName", userName, "targetName", targetName,
                "page", String.valueOf(page), "pageSize", String.valueOf(pageSize));
    }

    /** Pays a locked private photo's price once so the user may see it ("0004": too few beans). */
    public static void unlockPrivatePhoto(LifecycleProvider<?> provider, String userName, String imgId,
                                          Consumer<? super BaseStatus> ok, Consumer<? super Throwable> err) {
        // Too few beans comes back as a normal answer with "0004", so ok must check for it; err
        // sees only transport and parse failures.
        call(provider, post("unlockPrivatePhoto", BaseStatus.class, "userName", userName, "imgId", imgId), ok, err);
    }

    public static void getShortVideoList(LifecycleProvider<?> provider, String userName, String targetName, int page, int pageSize,
                                         Consumer<? super ShortVideoListData> ok, Consumer<? super Throwable> err) {
        // Takes page before pageSize, as getPrivatePhotoList does, but is scheduled and bound
        // through call.
        call(provider, post("getShortVideoList", ShortVideoListData.class, "userName", userName, "targetName", targetName,
                "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), ok, err);
    }

    /** status: "1" phone, "2" WeChat, "3" QQ. */
    public static void checkContactStatus(LifecycleProvider<?> provider, String userName, String targetName, String status,
                                          Consumer<? super ContactStatusData> ok, Consumer<? super Throwable> err) {
        // Only the code is sent. The codes listed above differ from saveInfo's, which start at "0"
        // for phone.
        call(provider, post("checkContactStatus", ContactStatusData.class, "userName", userName, "targetName", targetName,
                "status", status), ok, err);
    }

    public static void getContactAccount(LifecycleProvider<?> provider, String userName, String targetName, String status,
                                         Consumer<? super ContactAccountData> ok, Consumer<? super Throwable> err) {
        // Takes the same status argument as checkContactStatus, under the same key.
        call(provider, post("getContactAccount", ContactAccountData.class, "userName", userName, "targetName", targetName,
                "status", status), ok, err);
    }

    public static Observable<BaseStatus> followUser(String userName, String nickName) {
        // followUser, blackUser and reportUser all post userName and the target's nickName.
        return post("followUser", BaseStatus.class, "userName", userName, "nickName", nickName);
    }

    /** type "1": the users this user follows; "2": this user's fans. */
    public static void getFollowList(LifecycleProvider<?> provider, String nickName, String type,
                                     Consumer<? super FollowListData> ok, Consumer<? super Throwable> err) {
        // Posts only nickName and type; no signed-in user is sent.
        call(provider, post("getFollowList", FollowListData.class, "nickName", nickName, "type", type), ok, err);
    }

    public static Observable<LiveBlackData> blackUser(String userName, String nickName) {
        return post("blackUser", LiveBlackData.class, "userName", userName, "nickName", nickName);
    }

    public static Observable<LiveReportList> getReportList() {
        // Sends no fields. Because post builds a new request on each subscription, the list is
        // fetched anew every time.
        return post("getReportList", LiveReportList.class);
    }

    public static Observable<BaseStatus> reportUser(String userName, String nickName, String content) {
        // content is one free String, posted together with the two names.
        return post("reportUser", BaseStatus.class, "userName", userName, "nickName", nickName, "content", content);
    }

    /** type: "1" received, "2" sent. */
    public static void getGiftRecords(LifecycleProvider<?> provider, String targetName, String type,
                                      Consumer<? super GiftRecordData> ok, Consumer<? super Throwable> err) {
        // Posts only targetName and the direction code; no asking user is sent.
        call(provider, post("getGiftRecords", GiftRecordData.class, "targetName", targetName, "type", type), ok, err);
    }

    // ---- tabs ----

    /** "0000" while the first-charge discount is offered. */
    public static void checkDiscount(LifecycleProvider<?> provider,
                                     Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        // Carries no user field; checking for "0000" is left to the ok consumer.
        call(provider, post("checkDiscount", CallBackData.class), ok, err);
    }

    /** The channels of the Live tab. */
    public static void getTitleList(LifecycleProvider<?> provider,
                                    Consumer<? super TitleListData> ok, Consumer<? super Throwable> err) {
        // Sends an empty form, and the channels arrive on the main thread through call.
        call(provider, post("getTitleList", TitleListData.class), ok, err);
    }

    /** Pins the anchor to the top of the lists; data.interval_time is the cooldown. */
    public static void requestTop(LifecycleProvider<?> provider, String userId,
                                  Consumer<? super CountdownData> ok, Consumer<? super Throwable> err) {
        // requestTop and requestHello post the same single userId and answer the same
        // CountdownData, so only the endpoint tells them apart.
        call(provider, post("requestTop", CountdownData.class, "userId", userId), ok, err);
    }

    /** Greets the users online; data.interval_time is the cooldown. */
    public static void requestHello(LifecycleProvider<?> provider, String userId,
                                    Consumer<? super CountdownData> ok, Consumer<? super Throwable> err) {
        call(provider, post("requestHello", CountdownData.class, "userId", userId), ok, err);
    }

    /** A page (1-based) of the anchors of a channel type. */
    public static Observable<LiveOneToOneListData> getLiveRecommendList(String userId, String appCode, String sex, String order,
                                                                        String type, int pageSize, int page) {
        // The argument order is pageSize then page, two ints side by side. Swapping them still
        // compiles, and would ask for page 20 of size 1 instead of page 1 of size 20.
        return post("getLiveRecommendList", LiveOneToOneListData.class, "userId", userId, "appCode", appCode, "sex", sex,
                "order", order, "type", type, "pageSize", String.valueOf(pageSize), "page", String.valueOf(page));
    }

    public static Observable<LiveRecreationListBannerData> getBannerList(String channel, String position) {
        // Both values are Strings posted verbatim; the result is cold and unscheduled.
        return post("getBannerList", LiveRecreationListBannerData.class, "channel", channel, "position", position);
    }

    /** The floating ad of a list page of this type. */
    public static void getIndexAd(LifecycleProvider<?> provider, String type,
                                  Consumer<? super HangAdData> ok, Consumer<? super Throwable> err) {
        // Posts only the page type; the ad arrives through call on the main thread.
        call(provider, post("getIndexAd", HangAdData.class, "type", type), ok, err);
    }

    public static Observable<RankListData> getRankList(String userId, String count, String type) {
        // count is a String, not an int like the page sizes elsewhere, so the caller formats it.
        return post("getRankList", RankListData.class, "userId", userId, "count", count, "type", type);
    }

    /** A page (1-based) of the users online or nearby (type "online"/"nearby"), for this user. */
    public static void requestOnlineUserList(LifecycleProvider<?> provider, String userName, String type, int pageSize, int page,
                                             Consumer<? super NewOneToOneListData> ok, Consumer<? super Throwable> err) {
        // Takes pageSize then page, as getLiveRecommendList does; page 1 is the first page.
        call(provider, post("requestOnlineUserList", NewOneToOneListData.class, "userName", userName, "type", type,
                "pageSize", String.valueOf(pageSize), "page", String.valueOf(page)), ok, err);
    }

    // ---- mine ----

    /** Uploads a picture file (the request body is the JPEG) and answers where it is served. */
    public static Observable<UploadPicData> uploadPic(String path) {
        // The whole request body is the file itself, as image/jpeg, not a multipart form, so no
        // other field can travel with it.
        return Observable.fromCallable(() -> execute("uploadPic",
                RequestBody.create(MediaType.parse("image/jpeg"), new File(path)), UploadPicData.class));
    }

    public static Observable<CompleteInfoData> completeInfo(String userName, String sign, String nickName,
                                                            String sex, String birthday, String city) {
        // Six Strings in form order; birthday and city are sent exactly as the caller formats
        // them.
        return post("completeInfo", CompleteInfoData.class, "userName", userName, "sign", sign,
                "nickName", nickName, "sex", sex, "birthday", birthday, "city", city);
    }

    public static Observable<UpdateUserData> updateUserHead(String headUrl, String userId) {
        // Posts the new head URL and the user id, and answers with an UpdateUserData.
        return post("updateUserHead", UpdateUserData.class, "headUrl", headUrl, "userId", userId);
    }

    public static Observable<LiveMissionBean> getLiveMission(String userName) {
        // Posts only userName; the result is cold and unscheduled.
        return post("getLiveMission", LiveMissionBean.class, "userName", userName);
    }

    /** Saves one contact value; type "0" phone, "1" WeChat, "2" QQ. */
    public static void saveInfo(LifecycleProvider<?> provider, String userName, String type, String value,
                                Consumer<? super BaseStatus> ok, Consumer<? super Throwable> err) {
        // These type codes start at "0" for phone, one below the status codes on
        // checkContactStatus, so a code cannot be passed between the two unchanged.
        call(provider, post("saveInfo", BaseStatus.class, "userName", userName, "type", type, "value", value), ok, err);
    }

    public static void getUserStatus(LifecycleProvider<?> provider, String userName,
                                     Consumer<? super UserStatusData> ok, Consumer<? super Throwable> err) {
        // Posts only userName; the switches come back on the main thread through call.
        call(provider, post("getUserStatus", UserStatusData.class, "userName", userName), ok, err);
    }

    /** Sets one of the user's switches (key, e.g. "contact_status") to value. */
    public static void updateUserStatus(LifecycleProvider<?> provider, String userName, String key, String value,
                                        Consumer<? super BaseStatus> ok, Consumer<? super Throwable> err) {
        // key and value are arbitrary strings, so a misspelled key is posted as is and only the
        // server's answer can reveal it.
        call(provider, post("updateUserStatus", BaseStatus.class, "userName", userName, "key", key, "value", value), ok, err);
    }

    /** The contact details of the user found by name, or by id when the name is empty. */
    public static void findUserInfo(LifecycleProvider<?> provider, String userName, String findUserName, String findUserId,
                                    Consumer<? super FindUserInfoData> ok, Consumer<? super Throwable> err) {
        // All three lookup fields are always posted. A null findUserName goes as an empty string,
        // which is the case the comment above describes as a search by id.
        call(provider, post("findUserInfo", FindUserInfoData.class, "userName", userName,
                "findUserName", findUserName, "findUserId", findUserId), ok, err);
    }

    public static Observable<GoodsIntroduction> getGoodsIntroduction(String productNum) {
        // Posts productNum alone; the result is cold and unscheduled.
        return post("getGoodsIntroduction", GoodsIntroduction.class, "productNum", productNum);
    }

    public static void getInviteData(LifecycleProvider<?> provider, String userName,
                                     Consumer<? super InviteData> ok, Consumer<? super Throwable> err) {
        // Posts only userName; the answer is delivered through call.
        call(provider, post("getInviteData", InviteData.class, "userName", userName), ok, err);
    }

    // ---- mine tab ----

    /** The signed-in user's header: profile, level, VIP, do-not-disturb setting and counts. */
    public static Observable<LiveUserInfo> getUserInfo(String userId, String userName) {
        // This static, two-argument overload does not clash with the instance
        // getUserInfo(nickName) above, which hits getUserInfoByNickname and answers another bean.
        return post("getUserInfo", LiveUserInfo.class, "userId", userId, "userName", userName);
    }

    /** The signed-in user's state kept after a login: charged before, anchor, badges, customer service. */
    public static Observable<UserStateData> getUserState(String userName) {
        // Posts only userName; the caller subscribes and chooses the threads.
        return post("getUserState", UserStateData.class, "userName", userName);
    }

    /** status "2" turns do-not-disturb on, "1" off. */
    public static Observable<BaseStatus> setOnlineStatus(String userId, String status) {
        // The status is posted verbatim. This call only reports a BaseStatus and stores nothing
        // locally.
        return post("setOnlineStatus", BaseStatus.class, "userId", userId, "status", status);
    }

    /** A page (1-based) of the user's free call tickets of this status. */
    public static void getFreeTicketList(LifecycleProvider<?> provider, String userId, String status, int pageSize, int page,
                                         Consumer<? super FreeTicketListData> ok, Consumer<? super Throwable> err) {
        // Takes pageSize then page again, plus a status filter, all bound to the provider through
        // call.
        call(provider, post("getFreeTicketList", FreeTicketListData.class, "userId", userId, "status", status,
                "pageSize", String.valueOf(pageSize), "page", String.valueOf(page)), ok, err);
    }

    /** Posts the name/value pairs to the endpoint when subscribed and emits the parsed answer. */
    private static <T> Observable<T> post(final String endpoint, final Class<T> type, final String... params) {
        // fromCallable rebuilds and resends the request on every subscription, so a retry or a
        // second subscriber posts again. If Gson returns null, for example for an empty body,
        // RxJava 2 reports a NullPointerException to the error path.
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            // params must alternate name and value. For ("userName", "u", "password", "p"), i
            // takes 0 and 2. An odd count makes params[i + 1] overrun, and the callable throws
            // ArrayIndexOutOfBoundsException to the subscriber.
            for (int i = 0; i < params.length; i += 2) {
                // A null value becomes an empty field, so the key is still sent.
                form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
            return execute(endpoint, form.build(), type);
        });
    }

    private static <T> T execute(String endpoint, RequestBody body, Class<T> type) throws IOException {
        // No separator is inserted, so BASE_URL's own ending is joined straight to the endpoint
        // name; the endpoint strings here carry no leading slash.
        Request request = new Request.Builder().url(ServerConfig.BASE_URL + endpoint).post(body).build();
        // try-with-resources closes the response on every path, including the throw below and a
        // Gson failure.
        try (Response response = CLIENT.newCall(request).execute()) {
            // A non-2xx status throws before the body is read. A 500 on login yields the message
            // "login: HTTP 500", which an ErrorConsumer given as err would show as a toast.
            if (!response.isSuccessful()) {
                throw new IOException(endpoint + ": HTTP " + response.code());
            }
            // Reads the whole body into memory as one string. Malformed JSON throws Gson's
            // unchecked JsonSyntaxException, which also reaches err.
            return GSON.fromJson(response.body().string(), type);
        }
    }

    private static <T> Disposable call(LifecycleProvider<?> provider, Observable<T> observable,
                                       Consumer<? super T> ok, Consumer<? super Throwable> err) {
        // subscribeOn moves the blocking execute to an io thread, and observeOn delivers ok and
        // err on the main thread. bindToLifecycle ends the subscription at the lifecycle event
        // matching when it was bound, after which neither consumer runs. Every wrapper here drops
        // the returned Disposable, so the binding is the only stop. A null err makes subscribe
        // throw at once in the caller.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle())
                .subscribe(ok, err);
    }
}
