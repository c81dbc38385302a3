package com.sylevo.cp365.network;

import com.google.gson.Gson;
import com.sylevo.cp365.caibodata.BaseStatus;
import com.sylevo.cp365.caibodata.CallBackData;
import com.sylevo.cp365.caibodata.CompleteInfoData;
import com.sylevo.cp365.caibodata.FastLoginData;
import com.sylevo.cp365.caibodata.FindUserInfoData;
import com.sylevo.cp365.caibodata.GetVerifiCodeData;
import com.sylevo.cp365.caibodata.GoodsIntroduction;
import com.sylevo.cp365.caibodata.InviteData;
import com.sylevo.cp365.caibodata.LiveMissionBean;
import com.sylevo.cp365.caibodata.LoginData;
import com.sylevo.cp365.caibodata.SSOUnionLoginData;
import com.sylevo.cp365.caibodata.ThirdPartyLoginData;
import com.sylevo.cp365.caibodata.UpdateUserData;
import com.sylevo.cp365.caibodata.UploadPicData;
import com.sylevo.cp365.caibodata.UserInfoData;
import com.sylevo.cp365.caibodata.UserStatusData;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.MediaType;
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

    // ---- mine ----

    /** Uploads a picture file (the request body is the JPEG) and answers where it is served. */
    public static Observable<UploadPicData> uploadPic(String path) {
        return Observable.fromCallable(() -> execute("uploadPic", UploadPicData.class,
                RequestBody.create(MediaType.parse("image/jpeg"), new File(path))));
    }

    public static Observable<CompleteInfoData> completeInfo(String userName, String sign, String nickName,
                                                            String sex, String birthday, String city) {
        return post("completeInfo", CompleteInfoData.class, "userName", userName, "sign", sign,
                "nickName", nickName, "sex", sex, "birthday", birthday, "city", city);
    }

    public static Observable<UpdateUserData> updateUserHead(String headUrl, String userId) {
        return post("updateUserHead", UpdateUserData.class, "headUrl", headUrl, "userId", userId);
    }

    public static Observable<LiveMissionBean> getLiveMission(String userName) {
        return post("getLiveMission", LiveMissionBean.class, "userName", userName);
    }

    /** Saves one contact value; type "0" phone, "1" WeChat, "2" QQ. */
    public static void saveInfo(LifecycleProvider<?> provider, String userName, String type, String value,
                                Consumer<? super BaseStatus> ok, Consumer<? super Throwable> err) {
        call(provider, post("saveInfo", BaseStatus.class, "userName", userName, "type", type, "value", value), ok, err);
    }

    public static void getUserStatus(LifecycleProvider<?> provider, String userName,
                                     Consumer<? super UserStatusData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getUserStatus", UserStatusData.class, "userName", userName), ok, err);
    }

    /** Sets one of the user's switches (key, e.g. "contact_status") to value. */
    public static void updateUserStatus(LifecycleProvider<?> provider, String userName, String key, String value,
                                        Consumer<? super BaseStatus> ok, Consumer<? super Throwable> err) {
        call(provider, post("updateUserStatus", BaseStatus.class, "userName", userName, "key", key, "value", value), ok, err);
    }

    /** The contact details of the user found by name, or by id when the name is empty. */
    public static void findUserInfo(LifecycleProvider<?> provider, String userName, String findUserName, String findUserId,
                                    Consumer<? super FindUserInfoData> ok, Consumer<? super Throwable> err) {
        call(provider, post("findUserInfo", FindUserInfoData.class, "userName", userName,
                "findUserName", findUserName, "findUserId", findUserId), ok, err);
    }

    public static Observable<GoodsIntroduction> getGoodsIntroduction(String productNum) {
        return post("getGoodsIntroduction", GoodsIntroduction.class, "productNum", productNum);
    }

    public static void getInviteData(LifecycleProvider<?> provider, String userName,
                                     Consumer<? super InviteData> ok, Consumer<? super Throwable> err) {
        call(provider, post("getInviteData", InviteData.class, "userName", userName), ok, err);
    }

    /** Posts the name/value pairs to the endpoint when subscribed and emits the parsed answer. */
    private static <T> Observable<T> post(final String endpoint, final Class<T> type, final String... params) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < params.length; i += 2) {
                form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
            return execute(endpoint, type, form.build());
        });
    }

    private static <T> T execute(String endpoint, Class<T> type, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(ServerConfig.BASE_URL + endpoint).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(endpoint + ": HTTP " + response.code());
            }
            return GSON.fromJson(response.body().string(), type);
        }
    }

    private static <T> Disposable call(LifecycleProvider<?> provider, Observable<T> observable,
                                       Consumer<? super T> ok, Consumer<? super Throwable> err) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle())
                .subscribe(ok, err);
    }
}
