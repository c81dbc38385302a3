/*
 * Runs the login and registration screen: SMS-code login, account and password login, third-party
 * login through the WeChat, QQ and Weibo SDKs, and a visitor login keyed on the device id.
 * onCreate sets up the SDKs, picks a layout variant and attaches text watchers. The watchers keep
 * the empty-flags and mTvGo's clickable state, and updateLoginButton turns those into the button's
 * enabled state. The code and password paths save an Account through accountManager, write
 * SharedPreferences keys such as current_account and logintype, start a set of services and then
 * navigate. The third-party paths first get an openid and token from the provider, then converge
 * on thirdPartyLogin, which may go through ssoLoginWithInvite before finishSsoLogin.
 */
package com.sylevo.cp365.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.microquation.linkedme.android.LinkedME;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.caibo.service.BackgroundService;
import com.sylevo.common.wxapi.MyConstants;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.ErrorConsumer2;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.caibodata.CallBackData;
import com.sylevo.cp365.caibodata.FastLoginData;
import com.sylevo.cp365.caibodata.GetVerifiCodeData;
import com.sylevo.cp365.caibodata.LoginData;
import com.sylevo.cp365.caibodata.SSOUnionLoginData;
import com.sylevo.cp365.caibodata.ThirdPartyLoginData;
import com.sylevo.cp365.event.ActivityGoldEvent;
import com.sylevo.cp365.event.FromOtherLoginEvent;
import com.sylevo.cp365.event.LoginFinishEvent;
import com.sylevo.cp365.event.LoginSuccessEvent;
import com.sylevo.cp365.event.WechatLoginEvent;
import com.sylevo.cp365.service.LiveLoginIntentService;
import com.sylevo.cp365.service.LoginIntentService;
import com.sylevo.cp365.service.LoginSaveIntentService;
import com.sylevo.cp365.service.SessionIdIntentService;
import com.sylevo.cp365.suxinchat.chat.util.ChatInitUtils;
import com.sylevo.cp365.ui.fragment.WeiboHintDialogFragment;
import com.sylevo.cp365.util.CountDownTimer;
import com.sylevo.cp365.util.IntentUtil;
import com.sylevo.cp365.util.SettingsBackupHelper;
import com.windo.common.util.StringUtil;
import com.youle.corelib.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册activity
 */
public class CrazyLiveHomeActivity extends BaseActivity {


    /**
     * Built once when the class loads, as a random UUID followed by a fixed suffix, so it stays
     * the same for the life of the process. loginWechat sends it as the state of the WeChat
     * authorization request, and being public static it can be read from other classes.
     */
    public static final String WECHAT_STATE = UUID.randomUUID() + "wechat_login_byCp365";
    /**
     * Views are bound by ButterKnife from the R.id values in the annotations; onCreate and the
     * handlers below use them only after setContentView has run.
     */
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_psw)
    EditText mEtPsw;
    @BindView(R.id.tv_time_count)
    TextView mTvTimeCount;
    @BindView(R.id.tv_go)
    TextView mTvGo;
    @BindView(R.id.tv_login_type)
    TextView mTvLoginType;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.rl_phone)
    RelativeLayout mRlPhone;
    @BindView(R.id.ll_psw)
    LinearLayout mLlPsw;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;

    /**
     * false means SMS-code mode, which is the initial layout. tv_login_type toggles it, and tv_go,
     * the phone watcher and updateLoginButton all branch on it to decide which second field
     * counts.
     */
    private boolean isAccountLogin = false;
    @BindView(R.id.ic_eye)
    ImageView mIvEye;
    @BindView(R.id.ic_phone_clear)
    ImageView mIcPhoneClear;

    /**
     * Decides what the next tap on ic_eye does. While true, a tap unmasks the password with
     * HideReturnsTransformationMethod, shows the open-eye icon and sets the flag to false; the
     * following tap masks it again and sets it back to true.
     */
    private boolean isPasswordVisible = true;
    @BindView(R.id.rl_code)
    RelativeLayout mRlCode;
    @BindView(R.id.ll_huawei)
    LinearLayout llHuawei;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.ll_qq)
    LinearLayout llQq;
    @BindView(R.id.ll_weibo)
    LinearLayout llWeibo;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.ll_visitor)
    LinearLayout llVisitor;
    @BindView(R.id.ll_login_new)
    LinearLayout llLoginNew;
    @BindView(R.id.ll_wechat_new)
    LinearLayout llWechatNew;
    @BindView(R.id.ll_visitor_new)
    LinearLayout llVisitorNew;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    /**
     * Written only by the text watchers. Each starts true and is only ever set to false, so a flag
     * stays false after its field has once had qualifying input, even if the field is cleared
     * later. updateLoginButton therefore also checks the fields' actual text before enabling the
     * button.
     */
    private boolean phoneEmpty = true;
    private boolean codeEmpty = true;
    private boolean pswEmpty = true;

    /**
     * Holds the countdown started after a verification code is sent successfully; VerifyCodeTimer
     * uses it to drive the resend label.
     */
    private CountDownTimer codeTimer;

    /**
     * SDK handles shared by the QQ, Weibo and WeChat flows. tencent and wxApi are created in
     * onCreate before the layout is set, and the Weibo token and auth info only in initWeiboSdk.
     * qqListener is kept in a field so that onActivityResult can hand the QQ result to the same
     * listener that started the login.
     */
    private Tencent tencent;
    private QqAuthListener qqListener;
    private UserInfo qqUserInfo;
    private AuthInfo weiboAuthInfo;
    private SsoHandler ssoHandler;
    private Oauth2AccessToken weiboAccessToken;
    private IWXAPI wxApi;

    /**
     * Third-party login configuration fetched by loadThirdPartyInfo. It stays null until a
     * response with code "0000" arrives, and the Weibo button reads null as "not loaded" and shows
     * a fixed pause message.
     */
    private ThirdPartyLoginData.DataBean thirdPartyData;

    /**
     * Makes onResume open the privacy dialog at most once per activity instance, even though
     * onResume runs every time the screen comes back to the front.
     */
    private boolean agreementPending = true;

    int loginMode = 1;

    /**
     * Logs the current user out through CaiboApp, then launches this screen with RELOGIN=true,
     * which onCreate turns into isRelogin, a notice toast and a settings backup.
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an activity, which Android
     * requires for startActivity from such a context.
     */
    public static void startForRelogin(Context context) {
        CaiboApp.getInstance().onLogout();
        Intent intent = new Intent(context, CrazyLiveHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("RELOGIN", true);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The WeChat and QQ SDKs are set up before the layout is inflated. Everything after
     * setContentView works on the bound views, so it must stay below that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWechat();
        initTencent();
        setContentView(R.layout.activity_login_black);

        initProtocolText();
        // The layout varies by package name. One package swaps llLogin for llLoginNew, shows
        // llHuawei only for one channel id and installs the Weibo SDK. A second package only
        // installs the Weibo SDK, and three others hide the Weibo button. Every other package
        // keeps the default layout and never calls initWeiboSdk.
        if (getPackageName().equals("com.fktiyu.fl")) {
            llLogin.setVisibility(View.GONE);
            llLoginNew.setVisibility(View.VISIBLE);
            if (CaiboApp.getInstance().getChannel().equals("27001900191")) {
                llHuawei.setVisibility(View.VISIBLE);
            }
            initWeiboSdk();
        }else if (getPackageName().equals("com.yunxingqiu.fl")) {
            initWeiboSdk();
        } else if (getPackageName().equals("com.switter.fk") ||
                getPackageName().equals("com.shejiao.siliao") ||
                getPackageName().equals("com.jiaoyou.miliao")) {
            llWeibo.setVisibility(View.GONE);
        }
        // Extras are optional. Without them isRelogin stays false and fromType stays 0.
        if (getIntent().getExtras() != null) {
            boolean isRelogin = getIntent().getExtras().getBoolean("RELOGIN", false);
            if (isRelogin) {
                this.isRelogin = true;
                showToast("基于安全因素，请重新登录");
                SettingsBackupHelper.backupEncryptSettings();
            }
            // The literal is the receiver, so a missing "from" extra is tolerated, and "OTHER"
            // matches as well. fromType 1 later makes goAfterLogin post FromOtherLoginEvent, and
            // it makes the visitor button skip opening LiveTabActivity.
            if ("other".equalsIgnoreCase(getIntent().getExtras().getString("from"))) {
                fromType = 1;
            }

        }

        ChatInitUtils.init();
        // When the phone field has non-blank text, the phone watcher makes mTvGo clickable only if
        // the other field of the current mode has input: the password in account mode, the code in
        // SMS mode. Clearing the field hides the clear icon but leaves clickable as it was.
        // updateLoginButton then disables the button, because it tests the real text.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //验证手机号、验证码
                if (mEtPhone.getText().toString().trim().length() > 0) {
                    mIcPhoneClear.setVisibility(View.VISIBLE);
                    phoneEmpty = false;

                    if (isAccountLogin) {
                        if (!pswEmpty) {
                            mTvGo.setClickable(true);
                        } else {
                            mTvGo.setClickable(false);
                        }
                    } else {
                        if (!codeEmpty) {
                            mTvGo.setClickable(true);
                        } else {
                            mTvGo.setClickable(false);
                        }
                    }

                } else {
                    mIcPhoneClear.setVisibility(View.GONE);
                }
                // Must run after the clickable update above, because updateLoginButton reads
                // isClickable as one of its conditions; the code and password watchers follow the
                // same order.
                updateLoginButton();
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a code of exactly six characters marks the code as present. Typing "12345"
                // leaves codeEmpty true and mTvGo untouched, and the sixth digit flips it. Other
                // lengths change nothing here, although loginByCode itself accepts any non-empty
                // code.
                if (mEtCode.getText().toString().trim().length() == 6) {
                    codeEmpty = false;
                    if (!phoneEmpty) {
                        mTvGo.setClickable(true);
                    } else {
                        mTvGo.setClickable(false);
                    }
                }
                updateLoginButton();
            }
        });

        mEtPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank password counts as input; unlike the code field, there is no
                // length rule.
                if (mEtPsw.getText().toString().trim().length() > 0) {
                    pswEmpty = false;
                    if (!phoneEmpty) {
                        mTvGo.setClickable(true);
                    } else {
                        mTvGo.setClickable(false);
                    }
                }
                updateLoginButton();
            }
        });
        // Fired once per creation and answered asynchronously, so a Weibo tap before the response
        // arrives still sees thirdPartyData as null and gets the pause toast.
        loadThirdPartyInfo();
        // On API 29 (Build.VERSION_CODES.Q) and later, both visitor entries are hidden. The
        // visitor login relies on the READ_PHONE_STATE permission and a device id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            llVisitor.setVisibility(View.GONE);
            llVisitorNew.setVisibility(View.GONE);

        }
    }

    /**
     * Errors are swallowed and responses without code "0000" are ignored, so thirdPartyData only
     * ever moves from null to a loaded value, never back.
     */
    private void loadThirdPartyInfo() {
        NetworkApi.getThirdPartyConfig(this, (data) -> {
            if ("0000".equals(data.getCode())) {
                thirdPartyData = data.getData();
            }
        }, error -> {
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both checks read the same agreement preference. Once the user has agreed to the privacy
        // terms, LinkedME is put into immediate mode. Until then the privacy dialog is shown, with
        // agreementPending limiting it to the first resume of this instance.
        if(SpUtils.getBoolean(this,"key_is_agree_private",false)){
            LinkedME.getInstance().setImmediate(true);
        }
        if (agreementPending && !SpUtils.getBoolean(this, "key_is_agree_private", false)) {
            agreementPending = false;
            CaiboApp.getInstance().showPrivacyDialog();
        }
    }

    /**
     * Turns the watcher state into mTvGo's enabled state. It needs both fields of the current mode
     * to be non-empty (untrimmed) and mTvGo already clickable. Both branches set the same text
     * colour, so this method visibly changes only whether the button is enabled.
     */
    private void updateLoginButton() {
        if (isAccountLogin) {
            if (!TextUtils.isEmpty(mEtPhone.getText()) && !TextUtils.isEmpty(mEtPsw.getText()) && mTvGo.isClickable()) {
                mTvGo.setTextColor(getResources().getColor(R.color.color_ffffff));
                mTvGo.setEnabled(true);
            } else {
                mTvGo.setTextColor(getResources().getColor(R.color.color_ffffff));
                mTvGo.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(mEtPhone.getText()) && !TextUtils.isEmpty(mEtCode.getText()) && mTvGo.isClickable()) {
                mTvGo.setTextColor(getResources().getColor(R.color.color_ffffff));
                mTvGo.setEnabled(true);
            } else {
                mTvGo.setTextColor(getResources().getColor(R.color.color_ffffff));
                mTvGo.setEnabled(false);
            }
        }
    }

    /**
     * Builds the agreement line under the form with two separately clickable ranges. Each range
     * records its own tracking event and opens a page under ServerConfig.DOMAIN in
     * CustomWebActivity.
     */
    private void initProtocolText() {

        // key_login_tips is written false in onDestroy; either value of it leaves tvTips hidden
        // here.
        if (SpUtils.getBoolean(this, "key_login_tips", true)) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.GONE);
        }

        // LinkMovementMethod makes the ClickableSpan ranges set below respond to taps inside the
        // TextView.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // The text is 29 characters: a 13-character prefix ending in a space, one more space,
        // 《用户服务协议》 (8 characters), 和, and 《隐私条款》 (6 characters). The agreement span runs from
        // 29-13-2=14 to 29-13+6=22, exactly 《用户服务协议》, and the privacy span from 29-6=23 to 29.
        // Editing either string shifts these ranges.
        SpannableString sp = new SpannableString(
                "登录/注册即代表您已同意 " +
                        " 《用户服务协议》和《隐私条款》");
        String prefix = "登录/注册即代表您已同意 ";
        String privacy = "《隐私条款》";
        View.OnClickListener agreementListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("live_register_fwtk");
                Intent intent = CustomWebActivity.createIntent(CrazyLiveHomeActivity.this,
                        "http://www." + ServerConfig.DOMAIN + "/xieyi/fkzbyhxy.shtml");
                startActivity(intent);
            }
        };
        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("live_register_ystk");
                Intent intent = CustomWebActivity.createIntent(CrazyLiveHomeActivity.this,
                        "http://www." + ServerConfig.DOMAIN + "/xieyi/fkzbystk.shtml");
                startActivity(intent);
            }
        };
        // 《用户服务协议》与《隐私条款》分别可点击
        sp.setSpan(new LinkSpan(agreementListener), sp.length() - prefix.length() - 2, sp.length() - prefix.length() + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), sp.length() - prefix.length() - 2, sp.length() - prefix.length() + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new LinkSpan(privacyListener), sp.length() - privacy.length(), sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_333333)), sp.length() - privacy.length(), sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvProtocol.setText(sp);
    }

    /**
     * Adapts a plain View.OnClickListener into a ClickableSpan by forwarding onClick.
     * updateDrawState paints the range in the paint's link colour and drops the default underline.
     */
    class LinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(tp.linkColor);
            tp.setUnderlineText(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化微博
     */
    private void initWeiboSdk() {
        // Reads any token that AccessTokenKeeper saved earlier (WeiboAuthListener writes one after
        // a valid authorization) and registers the app with WbSdk using the app id, redirect URL
        // and scope. Only the package branches in onCreate call this.
        weiboAccessToken = AccessTokenKeeper.readAccessToken(CrazyLiveHomeActivity.this);
        weiboAuthInfo = new AuthInfo(this, MyConstants.WeiBo_APP_ID, "https://api.weibo.com/oauth2/default.html",
                MyConstants.WeiBo_SCOPE);
        WbSdk.install(CrazyLiveHomeActivity.this, weiboAuthInfo);
    }


    /**
     * Creates the QQ SDK instance with the application context, so the instance does not hold on
     * to this activity. loginQq and QqAuthListener use it for login, for setting tokens and for
     * reauthorization.
     */
    private void initTencent() {
        //qq
        tencent = Tencent.createInstance(MyConstants.QQ_APP_ID, this.getApplicationContext());
    }

    /**
     * One handler for every listed control, bound by ButterKnife. It dispatches the mode toggle,
     * login submission, password visibility, the code request, the third-party entries and the
     * visitor logins.
     */
    @OnClick({R.id.tv_register, R.id.tv_go, R.id.ic_phone_clear, R.id.btn_login_visitor,
            R.id.ic_eye, R.id.tv_forget_psw, R.id.tv_time_count, R.id.tv_login_type,
            R.id.ll_wechat, R.id.ll_qq, R.id.ll_weibo, R.id.ll_visitor, R.id.ll_huawei,
            R.id.ll_wechat_new, R.id.ll_visitor_new})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_register:
                trackEvent("live_login_register");
                Intent intent = new Intent(CrazyLiveHomeActivity.this, RegisterAcitivity.class);
                startActivity(intent);
                break;
            case R.id.tv_go:
                // In account mode this submits the password login. In SMS mode it submits phone
                // and code through submitCodeLogin; requesting the code itself is tv_time_count.
                if (isAccountLogin) {
                    trackEvent("live_login_login_sure");
                    loginWithPassword();
                } else {
                    trackEvent("live_login_get_code");
                    submitCodeLogin();
                }
                break;
            case R.id.ic_phone_clear:
                mEtPhone.setText("");
                break;
            // This visitor button does not log in. Unless the screen came from another module
            // (fromType 1), it opens LiveTabActivity, and in every case this screen closes.
            case R.id.btn_login_visitor:
                trackEvent("live_login_visitor");
                if (fromType != 1) {
                    Intent tabIntent = new Intent(CrazyLiveHomeActivity.this, LiveTabActivity.class);
                    startActivity(tabIntent);
                }
                finish();
                break;
            case R.id.ic_eye:
                if (isPasswordVisible) {
                    mIvEye.setBackgroundResource(R.drawable.ic_login_eye_open);
                    isPasswordVisible = false;
                    mEtPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvEye.setBackgroundResource(R.drawable.ic_login_eye_close);
                    isPasswordVisible = true;
                    mEtPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the caret back at the end of the password after the transformation method
                // has changed.
                mEtPsw.setSelection(mEtPsw.getText().length());
                break;
            case R.id.tv_forget_psw:
                trackEvent("live_login_forget");
                Intent intentForget = new Intent(this, ForgetPassWordActivity.class);
                startActivity(intentForget);
                break;
            case R.id.tv_time_count:
                onSendCodeClicked();
                break;
            case R.id.tv_login_type:
                // Switching modes swaps the visible input rows, the title, the toggle label, the
                // hint and the keyboard type. Entering account mode clears the code field, which
                // runs its watcher and updateLoginButton. The phone field keeps its text, and
                // TYPE_CLASS_TEXT lets it take a nickname in account mode.
                if (isAccountLogin) {
                    trackEvent("live_login_msg");
                    isAccountLogin = false;
                    mLlPsw.setVisibility(View.GONE);
                    mRlCode.setVisibility(View.VISIBLE);
                    mTvLoginType.setText("账号密码登录");
                    mTvTitle.setText("短信登录");
                    mEtPhone.setHint("请输入手机号");
                    mEtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
                    trackEvent("event_login_msg");
                } else {
                    trackEvent("live_login_account");
                    isAccountLogin = true;
                    mRlCode.setVisibility(View.GONE);
                    mEtCode.setText("");
                    mLlPsw.setVisibility(View.VISIBLE);
                    mTvTitle.setText("账号密码登录");
                    mTvLoginType.setText("短信登录");
                    mEtPhone.setHint("请输入手机号/昵称");
                    mEtPhone.setInputType(InputType.TYPE_CLASS_TEXT);
                    trackEvent("event_login_password");
                }
                break;
            // There is no break after the tracking call, so ll_wechat falls through into
            // ll_wechat_new. Both start WeChat authorization, but only ll_wechat records the
            // tracking event.
            case R.id.ll_wechat:
                trackEvent("live_login_wechat");
            case R.id.ll_wechat_new:
                loginWechat();
                break;
            case R.id.ll_qq:
                trackEvent("live_login_qq");
                loginQq();

                break;
            // Weibo login runs only when the loaded config marks Weibo as "1". A loaded config
            // with any other value opens WeiboHintDialogFragment with that config, and a config
            // that has not loaded yet shows the pause toast.
            case R.id.ll_weibo:
                trackEvent("live_login_weibo");
                if (thirdPartyData != null && "1".equals(thirdPartyData.getWeibo())) {
                    loginWeibo();
                } else {
                    if (thirdPartyData != null) {
                        WeiboHintDialogFragment.newInstance(thirdPartyData).show(getSupportFragmentManager(), "tag");
                    } else {
                        showToast("微博暂停使用，请用其他方式登录");

                    }
                }
                break;
            case R.id.ll_huawei:
                onHuaweiLogin();
                break;
            // Visitor login requires the privacy agreement; without it the privacy dialog is shown
            // again. With the agreement, READ_PHONE_STATE is requested through HiPermission when
            // it is missing. The device id from getDeviceId2 is then sent as both openId and token
            // under type "27".
            case R.id.ll_visitor:
            case R.id.ll_visitor_new:
                trackEvent("live_login_visitor");
                if (!SpUtils.getBoolean(this, "key_is_agree_private", false)) {
                    CaiboApp.getInstance().showPrivacyDialog();
                } else {
                    if (!me.weyye.hipermission.HiPermission.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                        List<me.weyye.hipermission.PermissionItem> list = new ArrayList<>();
                        list.add(new me.weyye.hipermission.PermissionItem(Manifest.permission.READ_PHONE_STATE, "状态权限", com.toivan.mt.R.drawable.permission_ic_phone));
                        me.weyye.hipermission.HiPermission.create(this).permissions(list).checkMutiPermission(new me.weyye.hipermission.PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                                // The login is sent when the permission flow finishes. Unlike the
                                // branch where the permission is already granted, no loading
                                // dialog is shown first.
                                thirdPartyLogin("27", CaiboApp.getInstance().getDeviceId2(), CaiboApp.getInstance().getDeviceId2(), "", "", "");
                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {

                            }
                        });
                    } else {
                        // The loading dialog shown here is closed by thirdPartyLogin when the SSO
                        // response or error arrives.
                        showLoading("正在登录");
                        thirdPartyLogin("27", CaiboApp.getInstance().getDeviceId2(), CaiboApp.getInstance().getDeviceId2(), "", "", "");
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Set when startForRelogin opened the screen. After an SMS-code login it makes the success
     * path open the main screen as well as doing the usual navigation.
     */
    boolean isRelogin;

    private int fromType = 0; //0：正常。1：其他模块直接跳过来的

    /**
     * 发送验证码
     */
    private void onSendCodeClicked() {
        // Requires a trimmed string of length 11 that starts with "1": eleven characters with a
        // leading 1 pass, while ten characters or a leading 2 get the error toast. Only the first
        // character and the length are checked, not that the rest are digits.
        String phoneNumber = StringUtil.trimText(mEtPhone.getText().toString());

        if (phoneNumber != null && phoneNumber.startsWith("1") && phoneNumber.length() == 11) {
            requestVerifyCode(phoneNumber);
        } else {
            showToast("手机号有误，请输入正确号码");
        }
    }

    /**
     * Shows a non-cancelable progress dialog, calls the verification-code API on the io scheduler
     * and handles the answer on the main thread. compose(bindToLifecycle()) ties the subscription
     * to this activity's lifecycle. Each of the two consumers dismisses the dialog.
     */
    private void requestVerifyCode(String phoneNumber) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.loading_code);
        builder.setCancelable(false);
        final AlertDialog codeDialog = builder.show();
        NetworkApi.getVerifyCode(phoneNumber)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<GetVerifiCodeData>() {
                    @Override
                    public void accept(GetVerifiCodeData getVerifiCodeData) throws Exception {
                        handleVerifyCodeResult(getVerifiCodeData);
                    }

                    public void handleVerifyCodeResult(GetVerifiCodeData verifiCodeData) {
                        closeLoading();
                        codeDialog.dismiss();
                        // Status "0000" means the code was sent: the countdown starts, and the
                        // server message is shown when there is one. Any other status shows the
                        // server message or a generic failure toast, and the resend label stays
                        // clickable.
                        if (verifiCodeData != null && verifiCodeData.getStatus().equals("0000")) {
                            // Runs 60000 ms in 1000 ms steps. VerifyCodeTimer shows whole seconds,
                            // so a tick with 45000 ms left displays 45".
                            codeTimer = new VerifyCodeTimer(60000, 1000).start();
                            if (verifiCodeData != null && !TextUtils.isEmpty(verifiCodeData.getMessage())) {
                                showToast(verifiCodeData.getMessage());
                            } else {
                                showToast("获取成功");
                            }
                        } else {
                            if (verifiCodeData != null && !TextUtils.isEmpty(verifiCodeData.getMessage())) {
                                showToast(verifiCodeData.getMessage());
                            } else {
                                showToast("获取失败");
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    public void handleError(Throwable error) {
                        codeDialog.dismiss();
                        showToast("网络异常，请重试");
                    }
                });
    }

    /**
     * Only the leading "1" is checked here. Emptiness of the code is checked in loginByCode, and
     * unlike the code request, the length of 11 is not enforced for login.
     */
    private void submitCodeLogin() {
        String phoneNumber = StringUtil.trimText(mEtPhone.getText().toString());
        String code = StringUtil.trimText(mEtCode.getText().toString());

        if (phoneNumber.startsWith("1")) {
            loginByCode(phoneNumber, code);
        } else {
            showToast("手机号有误，请输入正确号码");
        }
    }

    /**
     * Sends the fast-login request only for a non-empty code. A response code of "0" is success.
     * The access token is kept through savePassword and the session id is set before the Account
     * is built and before the services below start.
     */
    private void loginByCode(final String phoneNumber, String code) {

        if (code.length() > 0) {
            NetworkApi.fastLogin(phoneNumber, code)
                    .compose(bindToLifecycle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<FastLoginData>() {
                        @Override
                        public void accept(FastLoginData fastLoginData) throws Exception {
                            handleFastLoginResult(fastLoginData);
                        }

                        public void handleFastLoginResult(FastLoginData fastLoginData) {
                            closeLoading();
                            if (fastLoginData != null && fastLoginData.code != null && fastLoginData.code.equals("0")) {
                                CaiboApp.getInstance().savePassword(fastLoginData.accesstoken);
                                CaiboApp.getInstance().setSessionId(fastLoginData.sessionId);
                                com.sylevo.cp365.caibodata.UserInfo userInfo = fastLoginData.userInfo;

                                Log.e("LoginActivity", "++++fastLoginData.activityGold+++" + fastLoginData.activityGold);
                                // activityGold arrives as a string. A value such as "20" posts
                                // ActivityGoldEvent with it, while "0" posts nothing.
                                if (Integer.parseInt(fastLoginData.activityGold) > 0) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ActivityGoldEvent(fastLoginData.activityGold));
                                }

                                // Account fields are copied from userInfo, and the mobile falls
                                // back to the typed phone number when the server leaves it empty.
                                // logintype "0" is the same value the password path writes,
                                // whereas the third-party paths write their type code.
                                if (userInfo != null) {
                                    Account account = new Account();
                                    account.image = userInfo.image;
                                    account.big_img = userInfo.big_image;
                                    Log.e("LoginActivity", "-+-+userInfo.mid_image" + userInfo.mid_image);
                                    account.mid_image = userInfo.mid_image;

                                    account.small_image = userInfo.sma_image;
                                    account.trueName = userInfo.true_name;
                                    account.identitynumber = userInfo.id_number;
                                    account.userId = userInfo.id;
                                    account.userName = userInfo.user_name;
                                    account.nickName = userInfo.nick_name;
                                    account.unionStatus = userInfo.unionStatus;
                                    if (!TextUtils.isEmpty(userInfo.mobile))
                                        account.mobile = userInfo.mobile;
                                    else
                                        account.mobile = phoneNumber;
                                    account.register_source = userInfo.register_source;
                                    account.authentication = userInfo.authentication;
                                    account.isBindMobile = userInfo.isbindmobile;

                                    accountManager.saveAccount(account);
                                    SpUtils.putString(CrazyLiveHomeActivity.this, "current_account", account.userId);
                                    SpUtils.putString(CrazyLiveHomeActivity.this, "lastAccout_loginname", account.nickName);
                                    SpUtils.putString(CrazyLiveHomeActivity.this, "logintype", "0");
                                    Intent service = new Intent(CrazyLiveHomeActivity.this, LoginSaveIntentService.class);
                                    startService(service);


                                    Intent backgroundService = new Intent(CrazyLiveHomeActivity.this, BackgroundService.class);
                                    startService(backgroundService);


                                    // onEvent in this class finishes the activity on
                                    // LoginFinishEvent when it is registered with the bus. The
                                    // screen therefore closes both through the event and through
                                    // the navigation that follows.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new LoginFinishEvent());
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new LoginSuccessEvent());

                                    Intent loginService = new Intent(CrazyLiveHomeActivity.this, LoginIntentService.class);
                                    startService(loginService);
                                    startService(new Intent(CrazyLiveHomeActivity.this, LiveLoginIntentService.class));
                                    setResult(RESULT_OK);
                                    // On a relogin the main screen is opened here, in addition to
                                    // the avatar screen or goAfterLogin below, and goAfterLogin
                                    // may open it a second time.
                                    if (isRelogin) {
                                        Intent intentHome = IntentUtil.getMainIntent(CrazyLiveHomeActivity.this);
                                        startActivity(intentHome);
                                    }
                                    // An empty nickname sends the user to AvatarAndGenderActivity
                                    // to complete the profile. Because this branch runs only with
                                    // an empty nickname, oldUser is set to "3" here. Otherwise
                                    // goAfterLogin navigates and finishes.
                                    if (TextUtils.isEmpty(userInfo.nick_name)) {

                                        Intent avatarIntent = new Intent(CrazyLiveHomeActivity.this, AvatarAndGenderActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("nickname", userInfo.nick_name);
                                        bundle.putString("image", userInfo.mid_image);
                                        bundle.putString("sex", userInfo.sex);
                                        bundle.putString("userId", userInfo.id);
                                        bundle.putString("userName", userInfo.user_name);
                                        bundle.putString("loginSource", "");
                                        if (!TextUtils.isEmpty(userInfo.nick_name)) {
                                            bundle.putString("oldUser", "0");
                                        } else {
                                            bundle.putString("oldUser", "3");
                                        }
                                        avatarIntent.putExtras(bundle);
                                        startActivity(avatarIntent);
                                        finish();
                                    } else {
                                        goAfterLogin();
                                    }
                                    showToast("登录成功");
                                }
                            } else {
                                if (fastLoginData != null && !TextUtils.isEmpty(fastLoginData.msg)) {
                                    showToast(fastLoginData.msg);
                                } else {
                                    showToast("登录失败");
                                }
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            handleError(throwable);
                        }

                        public void handleError(Throwable error) {
                            showToast("网络异常，请重试");
                        }
                    });
        } else {
            showToast("验证码不能为空");
        }
    }

    /**
     * When the screen came from another module (fromType 1), this posts FromOtherLoginEvent
     * instead of opening a new main screen. Either way the activity finishes.
     */
    private void goAfterLogin() {
        if (1 == fromType) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new FromOtherLoginEvent());
        } else {
            startActivity(IntentUtil.getMainIntent(this));
        }
        finish();
    }


    /**
     * Drives the resend label. While it ticks, the label is unclickable and shows the whole
     * seconds left, so 45000 ms becomes 45". onFinish restores the reacquire text and makes the
     * label clickable again. A tick that arrives after the activity has started finishing cancels
     * the timer instead of touching its views.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                mTvTimeCount.setClickable(false);
                mTvTimeCount.setBackgroundResource(0);
                mTvTimeCount.setText(millisUntilFinished / 1000 + "\"");
            } else {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            mTvTimeCount.setText(R.string.reacquire);
            mTvTimeCount.setClickable(true);
            mTvTimeCount.setBackgroundResource(0);
        }
    }

    /**
     * 登录
     */
    private boolean loginWithPassword() {
        // Returns true once the input passes checkLoginInput and the request has been sent, not
        // when the login succeeds. The outcome arrives later in handleLoginResult.
        boolean flag = false;
        // 检查输入参数
        if (checkLoginInput()) {
            String accout = StringUtil.trimText(mEtPhone.getText().toString());
            String psw = StringUtil.trimText(mEtPsw.getText().toString());
            flag = true;
            // The typed account is saved as the last login name before the request; on success it
            // is overwritten with the nickname.
            SpUtils.putString(this, "lastAccout_loginname", accout);
            // 显示进度
            showLoading("正在登录");

            NetworkApi.login(accout, psw)
                    .compose(bindToLifecycle())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<LoginData>() {
                        @Override
                        public void accept(LoginData loginData) throws Exception {
                            handleLoginResult(loginData);
                        }

                        public void handleLoginResult(LoginData loginData) {
                            closeLoading();
                            // A code of "0" is success. This path also writes isbindmobile_str and
                            // gender to preferences and copies sex into the Account, which the
                            // code-login path does not do.
                            if (loginData != null && loginData.code.equals("0")) {
                                CaiboApp.getInstance().savePassword(loginData.accesstoken);
                                CaiboApp.getInstance().setSessionId(loginData.sessionId);
                                com.sylevo.cp365.caibodata.UserInfo userInfo = loginData.userInfo;
                                if (userInfo != null) {
                                    Account account = new Account();
                                    account.image = userInfo.image;
                                    account.big_img = userInfo.big_image;
                                    account.mid_image = userInfo.mid_image;
                                    account.small_image = userInfo.sma_image;
                                    account.trueName = userInfo.true_name;
                                    account.identitynumber = userInfo.id_number;
                                    account.userId = userInfo.id;
                                    account.userName = userInfo.user_name;
                                    account.nickName = userInfo.nick_name;
                                    account.unionStatus = userInfo.unionStatus;
                                    account.mobile = userInfo.mobile;
                                    account.register_source = userInfo.register_source;
                                    account.authentication = userInfo.authentication;
                                    account.isBindMobile = userInfo.isbindmobile;
                                    account.sex = userInfo.sex;
                                    SpUtils.putString(CrazyLiveHomeActivity.this, "isbindmobile_str", userInfo.isbindmobile);
                                    SpUtils.putString(CrazyLiveHomeActivity.this, "gender", userInfo.sex);

                                    accountManager.saveAccount(account);
                                    SpUtils.putString(CrazyLiveHomeActivity.this, "current_account", userInfo.id);
                                    SpUtils.putString(CrazyLiveHomeActivity.this, "lastAccout_loginname", userInfo.nick_name);
                                    SpUtils.putString(CrazyLiveHomeActivity.this, "logintype", "0");

                                    Intent service = new Intent(CrazyLiveHomeActivity.this, LoginSaveIntentService.class);
                                    startService(service);
                                    startService(new Intent(CrazyLiveHomeActivity.this, LiveLoginIntentService.class));

                                    Intent backgroundService = new Intent(CrazyLiveHomeActivity.this, BackgroundService.class);
                                    startService(backgroundService);
                                    showToast("登录成功");
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new LoginFinishEvent());
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new LoginSuccessEvent());

                                    Intent loginService = new Intent(CrazyLiveHomeActivity.this, LoginIntentService.class);
                                    startService(loginService);
                                    setResult(RESULT_OK);

                                    // Uses the raw field text. A password made only of digits such
                                    // as "123456", or one equal to the account text (for example
                                    // account "abc" with password "abc"), shows the
                                    // change-password toast. The login has already succeeded by
                                    // this point.
                                    if (isNumericOnly(mEtPsw.getText().toString()) || isSameValue(mEtPhone.getText().toString(), mEtPsw.getText().toString())) {
                                        showToast("需要修改密码");
                                    }
                                    if (TextUtils.isEmpty(userInfo.nick_name)) {

                                        Intent avatarIntent = new Intent(CrazyLiveHomeActivity.this, AvatarAndGenderActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("nickname", userInfo.nick_name);
                                        bundle.putString("image", userInfo.mid_image);
                                        bundle.putString("sex", userInfo.sex);
                                        bundle.putString("userId", userInfo.id);
                                        bundle.putString("userName", userInfo.user_name);
                                        bundle.putString("loginSource", "");
                                        if (!TextUtils.isEmpty(userInfo.nick_name)) {
                                            bundle.putString("oldUser", "0");
                                        } else {
                                            bundle.putString("oldUser", "3");
                                        }
                                        avatarIntent.putExtras(bundle);
                                        startActivity(avatarIntent);
                                        finish();
                                    } else {
                                        goAfterLogin();
                                    }
                                }
                            } else {
                                if (loginData != null && !TextUtils.isEmpty(loginData.msg)) {
                                    showToast(loginData.msg);
                                } else {
                                    showToast("密码有误，请重试~");
                                }
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            handleError(throwable);
                        }

                        public void handleError(Throwable error) {
                            closeLoading();
                            showToast("网络异常，请重试");
                        }
                    });

        }
        return flag;
    }

    /**
     * Matches zero or more ASCII digits, so "9876" and "" return true while "a1" returns false.
     */
    private boolean isNumericOnly(String text) {
        return text.matches("[0-9]*");
    }

    private boolean isSameValue(String text1, String text2) {
        return text1.equals(text2);
    }


    /**
     * 检查登录数据
     */
    private boolean checkLoginInput() {
        // Uses untrimmed text, so a field holding only spaces passes here even though the request
        // sends the trimmed value.
        boolean flag = false;
        String accoutStr = mEtPhone.getText().toString();
        String pswStr = mEtPsw.getText().toString();
        if (TextUtils.isEmpty(accoutStr) || TextUtils.isEmpty(pswStr)) {
            showToast("用户名和密码不能为空");
        } else {
            flag = true;
        }
        return flag;
    }

    private void onHuaweiLogin() {
        // 华为登录暂未实现
    }

    /**
     * 登录微博
     */
    private void loginWeibo() {
        // The SsoHandler runs the Weibo authorization. Its result comes back through
        // onActivityResult, which passes every result to authorizeCallBack once ssoHandler exists.
        ssoHandler = new SsoHandler(this);
        ssoHandler.authorize(new WeiboAuthListener());
    }

    /**
     * 登录QQ
     */
    private void loginQq() {
        // Creates a fresh listener for each attempt and logs out any still-valid session first, so
        // each tap runs the full QQ login instead of reusing the stored session.
        qqListener = new QqAuthListener();
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", qqListener);
        } else {
            tencent.logout(this);
            tencent.login(this, "all", qqListener);
        }
    }

    /**
     * 初始化wechat
     */
    private void initWechat() {
        // Registers the app id with the WeChat SDK. This happens in onCreate, before any WeChat
        // tap can call sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, MyConstants.WeChat_APP_ID, false);
        wxApi.registerApp(MyConstants.WeChat_APP_ID);
    }

    /**
     * Receives the authorization code from the WeChat callback as a WechatLoginEvent on the main
     * thread, and exchanges it for a token in the background through WechatTokenTask.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatLoginEvent(WechatLoginEvent event) {
        // AsyncTask is used raw, so execute takes Object...; the String[] is passed as that array
        // itself, which is why doInBackground can cast it back to String[].
        new WechatTokenTask().execute(new String[]{event.getCode()});
    }

    /**
     * Stops with a toast when WeChat is missing or the API was not created. The request asks for
     * the snsapi_userinfo scope, which the later userinfo call relies on for nickname, sex and
     * avatar, and carries WECHAT_STATE as its state.
     */
    private void loginWechat() {
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            showToast("用户未安装微信");
            return;
        }
        // 发送授权
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = WECHAT_STATE;
        wxApi.sendReq(req);
    }

    /**
     * Exchanges the WeChat code for a token off the main thread and handles the JSON on the main
     * thread. The result string is the response body, "error" for a non-200 status, or "exception"
     * for a protocol or I/O failure.
     */
    public class WechatTokenTask extends AsyncTask {

        /**
         * doInBackground and onPostExecute only cast and delegate to fetchAccessToken and
         * onAccessTokenResult.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchAccessToken((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onAccessTokenResult((String) o);
        }

        protected String fetchAccessToken(String... param) {
            String content = "";
            String code = param[0];
            String access_token_url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                    + MyConstants.WeChat_APP_ID
                    + "&secret="
                    + MyConstants.WeChat_AppSecret + "&code="
                    + code
                    + "&grant_type=authorization_code";
            // Uses Apache HttpClient, and the finally block shuts the connection manager down
            // whatever the outcome. The body is joined line by line without line breaks, which is
            // enough for a single JSON object.
            HttpGet request = new HttpGet(access_token_url);
            HttpParams httpParameters = request.getParams();
            httpParameters.getParameter("true");
            HttpClient client = new DefaultHttpClient();
            try {
                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        content += line;
                    }
                    inputStream.close();
                    reader.close();
                } else {
                    content = "error";
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                content = "exception";
            } catch (IOException e) {
                e.printStackTrace();
                content = "exception";
            } finally {
                client.getConnectionManager().shutdown();
            }
            return content;
        }

        protected void onAccessTokenResult(String result) {
            super.onPostExecute(result);
            // The two sentinel strings end the flow without a message, and a body that is not JSON
            // ends in the caught JSONException. openid and token are stored under the wechatopenid
            // and wechattoken keys, which the QQ and Weibo flows also write.
            if (!result.equals("error") && !result.equals("exception")) {
                String access_token = "", openid = "";
                try {
                    JSONObject json = new JSONObject(result);
                    access_token = json.optString("access_token");
                    openid = json.optString("openid");

                    // 保存ACCESS_TOKEN到sharepreferences
                    SpUtils.putString(CrazyLiveHomeActivity.this, "wechatopenid", openid);
                    SpUtils.putString(CrazyLiveHomeActivity.this, "wechattoken", access_token);

                    final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token="
                            + access_token + "&openid=" + openid;
                    Request request = new Request.Builder()
                            .url(USER_INFO_URL)
                            .build();

                    final String finalAccess_token = access_token;
                    final String finalOpenid = openid;
                    // OkHttp's enqueue runs these callbacks off the main thread, so the failure
                    // toast goes through runOnUiThread. thirdPartyLogin can be called directly
                    // because its Rx chain subscribes on io and observes on the main thread.
                    new OkHttpClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(() -> showToast("登录失败"));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            try {
                                // body().string() reads the whole response at once. A missing
                                // nickname, sex or headimgurl throws and is only printed, so no
                                // login request is sent.
                                JSONObject json = new JSONObject(response.body().string());
                                String name = json.getString("nickname");
                                // sex comes back as a number and is passed on as its string form,
                                // so 1 becomes "1". This path sends type "10" together with the
                                // openid and token from the exchange.
                                int sex = Integer.parseInt(json.get("sex").toString());
                                String image = json.getString("headimgurl");

                                thirdPartyLogin("10", finalOpenid, finalAccess_token, name, String.valueOf(sex), image);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the QQ login result. It sets the openid and token on the Tencent instance and in
     * preferences, then requests the user profile and sends type "3" to thirdPartyLogin with the
     * nickname, gender and figureurl_qq_2 avatar.
     */
    private class QqAuthListener implements IUiListener {

        @Override
        public void onComplete(Object object) {
            showToast("授权成功");
            // The loading dialog stays up across the profile request and is closed in the profile
            // callbacks.
            showLoading(null);
            final JSONObject o = (JSONObject) object;
            try {
                final String openid = o.getString("openid");
                final String accessToken = o.getString("access_token");
                String expires = o.getString("expires_in");
                // Written under the same preference keys as the WeChat and Weibo tokens, so the
                // key always holds whichever provider logged in last.
                SpUtils.putString(CrazyLiveHomeActivity.this, "wechatopenid", openid);
                SpUtils.putString(CrazyLiveHomeActivity.this, "wechattoken", accessToken);
                tencent.setOpenId(openid);
                tencent.setAccessToken(accessToken, expires);
                QQToken qqToken = tencent.getQQToken();
                qqUserInfo = new UserInfo(CrazyLiveHomeActivity.this.getApplicationContext(), qqToken);
                qqUserInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object arg0) {
                        try {
                            JSONObject userInfo = (JSONObject) arg0;
                            // A ret of 100030 starts tencent.reAuth, whose listener repeats the
                            // token setup and profile request. Any other ret is read as a profile
                            // and goes straight to login.
                            int ret = userInfo.getInt("ret");
                            // 100030：需要重新授权
                            if (ret == 100030) {
                                Runnable r = new Runnable() {
                                    public void run() {
                                        tencent.reAuth(CrazyLiveHomeActivity.this, "all", new IUiListener() {
                                            @Override
                                            public void onComplete(Object object) {
                                                try {
                                                    final JSONObject o = (JSONObject) object;
                                                    final String openid = o.getString("openid");
                                                    final String accessToken = o.getString("access_token");
                                                    String expires = o.getString("expires_in");
                                                    SpUtils.putString(CrazyLiveHomeActivity.this, "wechatopenid", openid);
                                                    SpUtils.putString(CrazyLiveHomeActivity.this, "wechattoken", accessToken);
                                                    tencent.setOpenId(openid);
                                                    tencent.setAccessToken(accessToken, expires);
                                                    QQToken qqToken = tencent.getQQToken();
                                                    qqUserInfo = new UserInfo(CrazyLiveHomeActivity.this.getApplicationContext(), qqToken);
                                                    qqUserInfo.getUserInfo(new IUiListener() {
                                                        @Override
                                                        public void onComplete(Object arg0) {

                                                            closeLoading();
                                                            try {
                                                                JSONObject userInfo = (JSONObject) arg0;
                                                                String name = userInfo.getString("nickname");
                                                                String sex = userInfo.getString("gender");
                                                                String image = userInfo.getString("figureurl_qq_2");

                                                                thirdPartyLogin("3", openid, accessToken, name, sex, image);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                        @Override
                                                        public void onError(UiError arg0) {
                                                            closeLoading();
                                                            showToast("授权失败");
                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    });

                                                    String name = o.getString("nickname");
                                                    String sex = o.getString("gender");
                                                    String image = o.getString("figureurl_qq_2");
                                                    thirdPartyLogin("3", openid, accessToken, name, sex, image);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(UiError uiError) {
                                                closeLoading();
                                                showToast("授权失败");
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }
                                };
                                // reAuth is started on the main thread through runOnUiThread.
                                runOnUiThread(r);
                            } else {
                                closeLoading();
                                String name = userInfo.getString("nickname");
                                String sex = userInfo.getString("gender");
                                String image = userInfo.getString("figureurl_qq_2");
                                thirdPartyLogin("3", openid, accessToken, name, sex, image);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        closeLoading();
                        showToast("授权失败");
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            showToast("授权失败");
        }

        @Override
        public void onCancel() {
            showToast("授权取消");
        }

    }

    /**
     * Handles Weibo authorization. On success it switches to the UI thread, keeps the token and
     * persists it if valid, fetches users/show with OkHttp, and sends type "1" with the uid as
     * openId, the token, name, gender and avatar_hd. An invalid token ends the flow without a
     * message.
     */
    private class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weiboAccessToken = token;
                    if (weiboAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(CrazyLiveHomeActivity.this, weiboAccessToken);
                        showToast("授权成功");
                        SpUtils.putString(CrazyLiveHomeActivity.this, "wechatopenid", token.getUid());
                        SpUtils.putString(CrazyLiveHomeActivity.this, "wechattoken", token.getToken());
                        final String USER_INFO_URL = "https://api.weibo.com/2/users/show.json?access_token="
                                + token.getToken() + "&uid=" + token.getUid();
                        Request request = new Request.Builder()
                                .url(USER_INFO_URL)
                                .build();
                        new OkHttpClient().newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                runOnUiThread(() -> showToast("登录失败"));
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                try {
                                    JSONObject json = new JSONObject(response.body().string());
                                    String name = json.getString("name");
                                    String sex = json.getString("gender");
                                    String image = json.getString("avatar_hd");
                                    thirdPartyLogin("1", token.getUid(), token.getToken(), name, sex, image);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void cancel() {
            showToast("授权取消");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // Shows the SDK's own error message as the toast.
            showToast(errorMessage.getErrorMessage());
        }
    }

    /**
     * Common endpoint for every third-party and visitor login. type is the provider code the
     * callers pass: "1" for Weibo, "3" for QQ, "10" for WeChat and "27" for the visitor. nickname,
     * sex and image are the provider's profile values, used only when the server profile is
     * incomplete.
     */
    public void thirdPartyLogin(final String type, final String openId, String accessToken, final String nickname, final String sex, final String image) {
        NetworkApi.ssoUnionLogin(type, openId, accessToken)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<SSOUnionLoginData>() {
                    @Override
                    public void accept(SSOUnionLoginData unionLoginData) throws Exception {
                        handleSsoResult(unionLoginData);
                    }

                    public void handleSsoResult(final SSOUnionLoginData unionLoginData) {
                        closeLoading();
                        // The access token is kept whenever it is present, even when the profile
                        // check below ends with the avatar screen or a failure toast.
                        if (!StringUtil.isEmpty(unionLoginData.accesstoken)) {
                            CaiboApp.getInstance().savePassword(unionLoginData.accesstoken);
                        }

                        // A complete profile means a non-empty nickname with sex "1" or "2"; for
                        // example, a set nickname with sex "2" goes on to finish the login. Sex
                        // "0", an empty sex or an empty nickname opens AvatarAndGenderActivity. A
                        // non-empty nickname with another sex value such as "3" shows the failure
                        // toast.
                        if (!TextUtils.isEmpty(unionLoginData.nickName)&& !TextUtils.isEmpty(unionLoginData.sex)&&!unionLoginData.sex.equals("0") ) {

                            if (!TextUtils.isEmpty(unionLoginData.nickName)&& !TextUtils.isEmpty(unionLoginData.sex)&&(unionLoginData.sex.equals("1")||unionLoginData.sex.equals("2"))) {
                                String fl_userCode = SpUtils.getString(CrazyLiveHomeActivity.this, "agent_code");
                                LogUtil.debug("getFLUserCode: invite_code" + fl_userCode);

                                // Visitor logins with a stored agent_code first submit it as an
                                // invite code; all other logins finish at once.
                                if ("27".equals(type)&&!TextUtils.isEmpty(fl_userCode)){
                                    ssoLoginWithInvite(unionLoginData, type, unionLoginData.userName, fl_userCode);
                                }else {

                                   finishSsoLogin(unionLoginData, type);
                                }
                            } else {
                                showToast("登录失败");
                            }

                        }else{
                            // For an incomplete profile, the server nickname is preferred (oldUser
                            // "0"), falling back to the provider's (oldUser "3"); sex and image
                            // always come from the provider. Preferences are written here, but no
                            // Account is saved and this screen is not finished.
                            Intent avatarIntent = new Intent(CrazyLiveHomeActivity.this, AvatarAndGenderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("loginSource", type);
                            if (!TextUtils.isEmpty(unionLoginData.nickName)) {
                                bundle.putString("nickname", unionLoginData.nickName);
                                bundle.putString("oldUser", "0");
                            } else {
                                bundle.putString("nickname", nickname);
                                bundle.putString("oldUser", "3");
                            }
                            bundle.putString("sex", sex);
                            bundle.putString("image", image);
                            bundle.putString("userId", unionLoginData.userId);
                            bundle.putString("userName", unionLoginData.userName);
                            avatarIntent.putExtras(bundle);
                            SpUtils.putString(CrazyLiveHomeActivity.this, "lastAccout_loginname", unionLoginData.nickName);
                            SpUtils.putString(CrazyLiveHomeActivity.this, "current_account", unionLoginData.userId);
                            SpUtils.putString(CrazyLiveHomeActivity.this, "gender", unionLoginData.sex);
                            SpUtils.putString(CrazyLiveHomeActivity.this, "logintype", type);
                            startActivity(avatarIntent);
                        }


                    }


                }, new ErrorConsumer(this) {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onError((Throwable) throwable);
                    }

                    // ErrorConsumer's own onError runs first, then the loading dialog is closed.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        closeLoading();
                    }
                });
    }

    /**
     * The union user name is passed as the phone parameter. Success and failure both go on to
     * finishSsoLogin, so a failed invite-code submission never blocks the login.
     */
    private void ssoLoginWithInvite(final SSOUnionLoginData unionLoginData, final  String type,String telPhone ,String flUserInviteCode) {
            NetworkApi.submitInviteCode(this, telPhone, flUserInviteCode, new ErrorConsumer2<CallBackData>() {
                        @Override
                        public void onResult(@NonNull CallBackData callBackData) throws Exception {
                            finishSsoLogin(unionLoginData,type);
                        }
                    },
                    new ErrorConsumer2<Throwable>() {
                        @Override
                        public void onResult(@NonNull Throwable throwable) throws Exception {
                            finishSsoLogin(unionLoginData,type);
                        }
                    });
        }

    /**
     * Saves an Account built from the SSO response and writes the same preference keys as the
     * other paths, with logintype set to the provider type. It then starts the session, save,
     * login and live-login services.
     */
    private void finishSsoLogin(SSOUnionLoginData unionLoginData, String type) {
        Account account = new Account();
        account.userId = unionLoginData.userId;
        account.nickName = unionLoginData.nickName;
        account.unionStatus = unionLoginData.untion_status;
        account.userName = unionLoginData.userName;
        account.trueName = unionLoginData.trueName;
        account.mid_image = unionLoginData.midImage;
        account.isBindMobile = unionLoginData.isBindMobile;

        accountManager.saveAccount(account);
        SpUtils.putString(this, "current_account", account.userId);
        SpUtils.putString(this, "isbindmobile_str", account.isBindMobile);
        SpUtils.putString(this, "lastAccout_loginname", unionLoginData.nickName);
        SpUtils.putString(this, "gender", unionLoginData.sex);
        SpUtils.putString(this, "logintype", type);
        startService(new Intent(this, SessionIdIntentService.class));

        // For visitor logins whose login_status is "1", LoginSaveIntentService gets the extra
        // data=true; all other logins start it without extras.
        if ("27".equals(type) && !TextUtils.isEmpty(unionLoginData.login_status) && "1".equals(unionLoginData.login_status)) {
            Intent intent = new Intent(this, LoginSaveIntentService.class);
            intent.putExtra("data", true);
            startService(intent);
        } else {
            startService(new Intent(this, LoginSaveIntentService.class));
        }
        showToast(getString(R.string.login_succeed));
        // goAfterLogin calls finish, which only schedules teardown, so the two startService calls
        // after it still run.
        goAfterLogin();
        startService(new Intent(this, LoginIntentService.class));
        startService(new Intent(this, LiveLoginIntentService.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 11101 go to the Tencent SDK with qqListener so that the QQ
        // callbacks fire. Every result is also offered to the Weibo SsoHandler once it exists.
        if (requestCode == 11101) {
            //qq
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Written false on every destroy; initProtocolText reads this key on the next creation.
        SpUtils.putBoolean(this, "key_login_tips", false);
    }

    /**
     * Runs on the posting thread, since no mode is given. The login paths post LoginFinishEvent,
     * so a successful login also closes this screen through this handler while it is registered.
     */
    @Subscribe
    public void onEvent(LoginFinishEvent event) {
        finish();
    }
}
