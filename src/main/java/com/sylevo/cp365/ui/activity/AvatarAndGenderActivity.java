/*
 * onCreate fills the form from the login screen's extras. confirm checks the nickname and gender,
 * then sends them with the unchanged image url. On code 0000 it stores the account and gender,
 * starts both login services and replaces itself with the main screen. Any other code shows the
 * server's message and keeps the form, and a network error shows only a retry toast.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.caibodata.UserInfo;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.service.LiveLoginIntentService;
import com.sylevo.cp365.service.LoginIntentService;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.sylevo.cp365.util.IntentUtil;

/**
 * A new account's first nickname and gender (and its avatar), sent to the server; then the
 * account is saved and the main tabs open. The login screen passes nickname, image, sex, userId,
 * userName, loginSource (the third-party type, "" for SMS) and oldUser.
 */
public class AvatarAndGenderActivity extends BaseActivity {
    private EditText nicknameView;
    private RadioGroup genderGroup;
    private String image;
    private String userId;
    private String loginSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_gender);
        // getExtras is null when the screen starts with no extras, so an empty Bundle lets each
        // read below fall back to its default or to null.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        image = extras.getString("image", "");
        userId = extras.getString("userId");
        loginSource = extras.getString("loginSource", "");
        nicknameView = findViewById(R.id.et_nickname);
        genderGroup = findViewById(R.id.rg_gender);
        nicknameView.setText(extras.getString("nickname"));
        // Only "1" and "2" preselect a gender. Any other value leaves the group unchecked, so
        // confirm demands a choice.
        if ("1".equals(extras.getString("sex"))) {
            genderGroup.check(R.id.rb_man);
        } else if ("2".equals(extras.getString("sex"))) {
            genderGroup.check(R.id.rb_woman);
        }
        ImageLoadUtil.loadHead(this, image, findViewById(R.id.iv_avatar),
                R.drawable.binding_placeholder_avatar, R.drawable.binding_placeholder_avatar);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String nickname = nicknameView.getText().toString().trim();
        int checked = genderGroup.getCheckedRadioButtonId();
        if (TextUtils.isEmpty(nickname)) {
            showToast("请输入昵称");
            return;
        }
        if (checked == -1) {
            showToast("请选择性别");
            return;
        }
        // Any checked button other than rb_man counts as "2", the same values onCreate reads.
        String sex = checked == R.id.rb_man ? "1" : "2";
        showLoading("正在提交");
        NetworkApi.saveNicknameAndSex(this, userId, nickname, sex, image, data -> {
            closeLoading();
            if (!"0000".equals(data.code)) {
                showToast(data.msg);
                return;
            }
            // The account and gender are stored before the services start. The screen then
            // finishes, so back does not return to it.
            saveAccount(data.userInfo);
            SpUtils.putString(this, "gender", sex);
            startService(new Intent(this, LoginIntentService.class));
            startService(new Intent(this, LiveLoginIntentService.class));
            startActivity(IntentUtil.getMainIntent(this));
            finish();
        }, error -> {
            closeLoading();
            showToast("网络异常，请重试");
        });
    }

    /** A third-party account is saved here for the first time; an SMS one only gets its nickname. */
    private void saveAccount(UserInfo info) {
        // With an empty loginSource (SMS), the current account is reused and only its nickname
        // changes. A third-party login, or an SMS one with no current account, builds a new
        // Account from the server's info and also records its bind state and login type.
        Account account = TextUtils.isEmpty(loginSource) ? getCurrentAccount() : null;
        if (account == null) {
            account = new Account();
            account.userId = info.id;
            account.userName = info.user_name;
            account.unionStatus = info.unionStatus;
            account.trueName = info.true_name;
            account.mid_image = info.mid_image;
            account.isBindMobile = info.isbindmobile;
            SpUtils.putString(this, "isbindmobile_str", account.isBindMobile);
            SpUtils.putString(this, "logintype", loginSource);
        }
        account.nickName = info.nick_name;
        accountManager.saveAccount(account);
        // current_account now points at this userId, and the last login name becomes the new
        // nickname.
        SpUtils.putString(this, "current_account", account.userId);
        SpUtils.putString(this, "lastAccout_loginname", account.nickName);
    }
}
