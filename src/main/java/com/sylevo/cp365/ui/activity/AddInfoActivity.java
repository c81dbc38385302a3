/*
 * Lets the user edit one contact value (phone, WeChat or QQ, chosen by the integer type) and save
 * it to the server. The start helper puts the old value and the type into the intent; onCreate
 * reads them back, fills the field and sets the label and keyboard. The Save button and every exit
 * path (toolbar back, system back) end in confirmExit or save. save finishes the activity only
 * when the server replies with the success code, so an unsaved edit keeps the screen open.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.sylevo.caibo.R;
import com.sylevo.caibo.binding.ActivityAddInfoBinding;
import com.sylevo.cp365.network.NetworkApi;

public class AddInfoActivity extends BaseActivity {
    ActivityAddInfoBinding binding;

    /**
     * The original value; confirmExit compares the trimmed field against it to decide whether
     * anything changed.
     */
    private String content = "";
    private int type;//0:phone 1:wechat 2:qq

    /**
     * Both extras are read by onCreate under the same keys, "content" and "type", so the keys must
     * stay in sync.
     */
    public static void start(Context context, int type, String content) {
        Intent starter = new Intent(context, AddInfoActivity.class);
        Bundle b = new Bundle();
        b.putString("content", content);
        b.putInt("type", type);
        starter.putExtras(b);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_info);


        // Without extras, content stays "" and type stays 0, so the screen opens empty in phone
        // mode.
        if (getIntent().getExtras() != null) {
            content = getIntent().getExtras().getString("content", "");
            type = getIntent().getExtras().getInt("type");
        }
        binding.etContent.setText(content);

        // Posting defers moving the cursor until the field has been laid out, placing it after the
        // prefilled text, e.g. at index 5 for "12345".
        binding.etContent.post(new Runnable() {
            @Override
            public void run() {
                binding.etContent.setSelection(content.length());
            }
        });
        // The watcher is added after setText, so the prefilled text does not trigger it and the
        // button's initial enabled state is not set here. It checks the untrimmed text, so spaces
        // alone enable Save.
        binding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    binding.tvSave.setEnabled(true);
                } else {
                    binding.tvSave.setEnabled(false);
                }
            }
        });

        // A type outside 0 to 2 leaves the label and input type as the layout defines them.
        if (type == 0) {
            binding.tvLabel.setText("填写手机号");
            binding.etContent.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (1 == type) {
            binding.tvLabel.setText("填写微信号");
            binding.etContent.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (2 == type) {
            binding.tvLabel.setText("填写QQ号");
            binding.etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        binding.back.setOnClickListener(v -> confirmExit());

        binding.tvSave.setOnClickListener(v -> {
            // Trimming here catches whitespace-only input that the watcher let through.
            if (!TextUtils.isEmpty(binding.etContent.getText().toString().trim())) {
                save(binding.etContent.getText().toString().trim());
            } else {
                showToast("请填写内容");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // confirmExit() finishes the activity itself once the user has decided
        confirmExit();
    }

    private void confirmExit() {
        String newInput = binding.etContent.getText().toString().trim();
        // The comparison ignores case and surrounding spaces, so content "abc" and input " ABC "
        // count as unchanged and the screen closes without asking.
        if (content.equalsIgnoreCase(newInput)) {
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("是否保存当前修改")
                    .setTitle("提示")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            save(binding.etContent.getText().toString().trim());
                        }
                    })
                    .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
    }

    private void save(String input) {
        NetworkApi.saveInfo(this, getUserName(), String.valueOf(type), input, data -> {
            // Any code other than "0000" shows the server message and keeps the screen open for
            // another try.
            if ("0000".equalsIgnoreCase(data.getCode())) {
                showToast("已经保存");
                finish();
            } else {
                showToast(data.getMessage());
            }
        }, throwable -> {

        });
    }
}
