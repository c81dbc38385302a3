package com.sylevo.cp365.network;

import com.google.gson.Gson;
import com.sylevo.cp365.caibodata.AnchorVoiceData;
import com.sylevo.cp365.caibodata.BaseStatus;
import com.sylevo.cp365.caibodata.CallBackData;
import com.sylevo.cp365.caibodata.ContactAccountData;
import com.sylevo.cp365.caibodata.ContactStatusData;
import com.sylevo.cp365.caibodata.DatingIntentionData;
import com.sylevo.cp365.caibodata.FastLoginData;
import com.sylevo.cp365.caibodata.GetVerifiCodeData;
import com.sylevo.cp365.caibodata.GiftRecordData;
import com.sylevo.cp365.caibodata.LiveBlackData;
import com.sylevo.cp365.caibodata.LiveHomepageBean;
import com.sylevo.cp365.caibodata.LiveReportList;
import com.sylevo.cp365.caibodata.LoginData;
import com.sylevo.cp365.caibodata.PersonaHomePageTagData;
import com.sylevo.cp365.caibodata.PrivatePhotoListData;
import com.sylevo.cp365.caibodata.SSOUnionLoginData;
import com.sylevo.cp365.caibodata.ShortVideoListData;
import com.sylevo.cp365.caibodata.ThirdPartyLoginData;
import com.sylevo.cp365.caibodata.UserInfoData;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's client of its backend: each call posts form parameters to
 * {@link ServerConfig#BASE_URL} + endpoint and parses the JSON answer into a bean.
 * Calls return a cold Observable, or take a LifecycleProvider and the two consumers and
 * subscribe on io, observe on the main thread, bound to the provider's lifecycle.
 */
public class NetworkApi {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    public static void getThirdPartyConfig(LifecycleProvider<?> provider,
                                           Consumer<? super ThirdPartyLoginData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getThirdPartyConfig", ThirdPartyLoginData.class), ok, err);
    }

    public static Observable<GetVerifiCodeData> getVerifyCode(String mobile) {
        return post("getVerifyCode", GetVerifiCodeData.class, "mobile", mobile);
    }

    public static Observable<FastLoginData> fastLogin(String mobile, String code) {
        return post("fastLogin", FastLoginData.class, "mobile", mobile, "code", code);
    }

    public static Observable<LoginData> login(String userName, String password) {
        return post("login", LoginData.class, "userName", userName, "password", password);
    }

    public static Observable<SSOUnionLoginData> ssoUnionLogin(String type, String openId, String accessToken) {
        return post("ssoUnionLogin", SSOUnionLoginData.class, "type", type, "openId", openId, "accesstoken", accessToken);
    }

    public static void submitInviteCode(LifecycleProvider<?> provider, String userName, String inviteCode,
                                        Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        call(provider, post("submitInviteCode", CallBackData.class, "userName", userName, "inviteCode", inviteCode), ok, err);
    }

    /** A new account's first nickname, gender ("1" male, "2" female) and avatar. */
    public static void saveNicknameAndSex(LifecycleProvider<?> provider, String userId, String nickName, String sex, String image,
                                          Consumer<? super UserInfoData> ok, Consumer<? super Throwable> err) {
        call(provider, post("saveNicknameAndSex", UserInfoData.class, "userId", userId, "nickName", nickName,
                "sex", sex, "image", image), ok, err);
    }

    // ---- home page ----

    public static Observable<LiveHomepageBean> getLiveHomepage(String userName, String nickName) {
        return post("getLiveHomepage", LiveHomepageBean.class, "userName", userName, "nickName", nickName);
    }

    public static Observable<BaseStatus> updateJmsStatus(String userName, String jmsId) {
        return post("updateJmsStatus", BaseStatus.class, "userName", userName, "jmsId", jmsId);
    }

    public static void getAnchorVoice(LifecycleProvider<?> provider, String targetName,
                                      Consumer<? super AnchorVoiceData> ok, Consumer<? super Throwable> err) {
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
        return post("getPrivatePhotoList", PrivatePhotoListData.class, "userName", userName, "targetName", targetName,
                "page", String.valueOf(page), "pageSize", String.valueOf(pageSize));
    }

    public static void getShortVideoList(LifecycleProvider<?> provider, String userName, String targetName, int page, int pageSize,
                                         Consumer<? super ShortVideoListData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getShortVideoList", ShortVideoListData.class, "userName", userName, "targetName", targetName,
                "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), ok, err);
    }

    /** status: "1" phone, "2" WeChat, "3" QQ. */
    public static void checkContactStatus(LifecycleProvider<?> provider, String userName, String targetName, String status,
                                          Consumer<? super ContactStatusData> ok, Consumer<? super Throwable> err) {
        call(provider, post("checkContactStatus", ContactStatusData.class, "userName", userName, "targetName", targetName,
                "status", status), ok, err);
    }

    public static void getContactAccount(LifecycleProvider<?> provider, String userName, String targetName, String status,
                                         Consumer<? super ContactAccountData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getContactAccount", ContactAccountData.class, "userName", userName, "targetName", targetName,
                "status", status), ok, err);
    }

    public static Observable<BaseStatus> followUser(String userName, String nickName) {
        return post("followUser", BaseStatus.class, "userName", userName, "nickName", nickName);
    }

    public static Observable<LiveBlackData> blackUser(String userName, String nickName) {
        return post("blackUser", LiveBlackData.class, "userName", userName, "nickName", nickName);
    }

    public static Observable<LiveReportList> getReportList() {
        return post("getReportList", LiveReportList.class);
    }

    public static Observable<BaseStatus> reportUser(String userName, String nickName, String content) {
        return post("reportUser", BaseStatus.class, "userName", userName, "nickName", nickName, "content", content);
    }

    /** type: "1" received, "2" sent. */
    public static void getGiftRecords(LifecycleProvider<?> provider, String targetName, String type,
                                      Consumer<? super GiftRecordData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getGiftRecords", GiftRecordData.class, "targetName", targetName, "type", type), ok, err);
    }

    /** Posts the name/value pairs to the endpoint when subscribed and emits the parsed answer. */
    private static <T> Observable<T> post(final String endpoint, final Class<T> type, final String... params) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < params.length; i += 2) {
                form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
            Request request = new Request.Builder().url(ServerConfig.BASE_URL + endpoint).post(form.build()).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException(endpoint + ": HTTP " + response.code());
                }
                return GSON.fromJson(response.body().string(), type);
            }
        });
    }

    private static <T> Disposable call(LifecycleProvider<?> provider, Observable<T> observable,
                                       Consumer<? super T> ok, Consumer<? super Throwable> err) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle())
                .subscribe(ok, err);
    }
}
