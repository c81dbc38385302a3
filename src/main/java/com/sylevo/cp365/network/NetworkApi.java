package com.sylevo.cp365.network;

import com.google.gson.Gson;
import com.sylevo.cp365.caibodata.CallBackData;
import com.sylevo.cp365.caibodata.CountdownData;
import com.sylevo.cp365.caibodata.FastLoginData;
import com.sylevo.cp365.caibodata.GetVerifiCodeData;
import com.sylevo.cp365.caibodata.HangAdData;
import com.sylevo.cp365.caibodata.LiveOneToOneListData;
import com.sylevo.cp365.caibodata.LiveRecreationListBannerData;
import com.sylevo.cp365.caibodata.LoginData;
import com.sylevo.cp365.caibodata.NewOneToOneListData;
import com.sylevo.cp365.caibodata.RankListData;
import com.sylevo.cp365.caibodata.SSOUnionLoginData;
import com.sylevo.cp365.caibodata.ThirdPartyLoginData;
import com.sylevo.cp365.caibodata.TitleListData;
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

    // ---- tabs ----

    /** "0000" while the first-charge discount is offered. */
    public static void checkDiscount(LifecycleProvider<?> provider,
                                     Consumer<? super CallBackData> ok, Consumer<? super Throwable> err) {
        call(provider, post("checkDiscount", CallBackData.class), ok, err);
    }

    /** The channels of the Live tab. */
    public static void getTitleList(LifecycleProvider<?> provider,
                                    Consumer<? super TitleListData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getTitleList", TitleListData.class), ok, err);
    }

    /** Pins the anchor to the top of the lists; data.interval_time is the cooldown. */
    public static void requestTop(LifecycleProvider<?> provider, String userId,
                                  Consumer<? super CountdownData> ok, Consumer<? super Throwable> err) {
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
        return post("getLiveRecommendList", LiveOneToOneListData.class, "userId", userId, "appCode", appCode, "sex", sex,
                "order", order, "type", type, "pageSize", String.valueOf(pageSize), "page", String.valueOf(page));
    }

    public static Observable<LiveRecreationListBannerData> getBannerList(String channel, String position) {
        return post("getBannerList", LiveRecreationListBannerData.class, "channel", channel, "position", position);
    }

    /** The floating ad of a list page of this type. */
    public static void getIndexAd(LifecycleProvider<?> provider, String type,
                                  Consumer<? super HangAdData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getIndexAd", HangAdData.class, "type", type), ok, err);
    }

    public static Observable<RankListData> getRankList(String userId, String count, String type) {
        return post("getRankList", RankListData.class, "userId", userId, "count", count, "type", type);
    }

    /** A page (1-based) of the users online or nearby (type "online"/"nearby"), for this user. */
    public static void requestOnlineUserList(LifecycleProvider<?> provider, String userName, String type, int pageSize, int page,
                                             Consumer<? super NewOneToOneListData> ok, Consumer<? super Throwable> err) {
        call(provider, post("requestOnlineUserList", NewOneToOneListData.class, "userName", userName, "type", type,
                "pageSize", String.valueOf(pageSize), "page", String.valueOf(page)), ok, err);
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
