package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The users a user follows. */
public class LiveMyAttentionActivity extends BaseActivity {
    public static Intent newIntent(Context context, String nickName) {
        return new Intent(context, LiveMyAttentionActivity.class).putExtra("nickName", nickName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关注");
    }
}
