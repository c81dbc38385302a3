package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** A user's fans. */
public class LiveMyFansActivity extends BaseActivity {
    public static Intent newIntent(Context context, String nickName) {
        return new Intent(context, LiveMyFansActivity.class).putExtra("nickName", nickName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("粉丝");
    }
}
