/*
 * Shows the user's phone, wx and qq contact details and a contact-status switch. Both are reloaded
 * from the server on every onResume, so edits made in the screens it opens appear on return. The
 * wx and qq rows open AddInfoActivity with type 1 or 2 and the current value, the phone row opens
 * BindMobileActivity while no mobile is bound, and the status icon toggles the switch. contactOn
 * is shared between the load and the toggle.
 */
package com.sylevo.cp365.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sylevo.caibo.R;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;

public class ContactTypeActivity extends BaseActivity {
    @BindView(R.id.phone_content)
    TextView phoneContent;
    @BindView(R.id.phone_arrow)
    ImageView phoneArrow;
    @BindView(R.id.wx_content)
    TextView wxContent;
    @BindView(R.id.qq_content)
    TextView qqContent;
    @BindView(R.id.status)
    ImageView status;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    /**
     * Mirrors the server's contact_status, where "1" means on; the toggle sends the opposite of
     * this value.
     */
    private boolean contactOn = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setTitle("");
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadContactInfo();
    }

    /**
     * Two independent requests whose replies can arrive in either order. A code other than "0000"
     * leaves the views as they are.
     */
    private void loadContactInfo() {
        NetworkApi.getUserStatus(this, getUserName(), data -> {
            if ("0000".equalsIgnoreCase(data.getCode())) {
                // Every reload takes the server's value, so a switch changed elsewhere shows here.
                contactOn = "1".equalsIgnoreCase(data.getData().getContact_status());
                status.setImageResource(contactOn ? R.drawable.app_contact_on : R.drawable.app_contact_off);
            }
        }, new ErrorConsumer(this));

        NetworkApi.findUserInfo(this, getUserName(), getUserName(), "", data -> {
            if ("0000".equalsIgnoreCase(data.getCode())) {
                // With a mobile bound, the row is disabled and its arrow replaced, so the number
                // cannot be rebound from here.
                if (!TextUtils.isEmpty(data.getData().getMobile())) {
                    phoneContent.setText(data.getData().getMobile());
                    phoneArrow.setImageResource(R.drawable.dotonepix);
                    rlPhone.setEnabled(false);
                } else {
                    rlPhone.setEnabled(true);
                    phoneContent.setText("未绑定");
                    phoneArrow.setImageResource(R.drawable.sports_pc_right_arrow);
                }
                if (!TextUtils.isEmpty(data.getData().getWeixin())) {
                    wxContent.setText(data.getData().getWeixin());
                } else {
                    wxContent.setText("未填写");
                }

                if (!TextUtils.isEmpty(data.getData().getQq())) {
                    qqContent.setText(data.getData().getQq());
                } else {
                    qqContent.setText("未填写");
                }
            }
        }, new ErrorConsumer(this));
    }


    private void setupViews() {

    }

    @OnClick({2131755423, 2131755232, 2131755426, 2131755239})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.status:
                toggleContactStatus();
                break;
            case R.id.rl_wx:
                // The placeholder text stands for an empty value, so an empty string is passed
                // instead of it.
                if ("未填写".equalsIgnoreCase(wxContent.getText().toString().trim())) {
                    AddInfoActivity.start(this, 1, "");
                } else {
                    AddInfoActivity.start(this, 1, wxContent.getText().toString().trim());
                }
                break;
            case R.id.rl_qq:
                if ("未填写".equalsIgnoreCase(qqContent.getText().toString().trim())) {
                    AddInfoActivity.start(this, 2, "");
                } else {
                    AddInfoActivity.start(this, 2, qqContent.getText().toString().trim());
                }
                break;
            case R.id.rl_phone:
                BindMobileActivity.start(this);
                break;
        }
    }

    private void toggleContactStatus() {
        // The local flag flips only after a "0000" reply, so a failed request leaves the icon
        // unchanged. For example, with contactOn true it sends "0" and on success shows the off
        // icon.
        NetworkApi.updateUserStatus(this, getUserName(), "contact_status", contactOn ? "0" : "1", result -> {
            if ("0000".equalsIgnoreCase(result.getCode())) {
                contactOn = !contactOn;
                status.setImageResource(contactOn ? R.drawable.app_contact_on : R.drawable.app_contact_off);
            } else {
                showToast(result.getMessage());
            }
        }, new ErrorConsumer(this));
    }
}
