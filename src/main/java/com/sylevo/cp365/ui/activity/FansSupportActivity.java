/*
 * Returns an intent carrying the user name under the "userName" key. onCreate then only sets the
 * screen title.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The ranking of a user's fans by what they gave. */
public class FansSupportActivity extends BaseActivity {
    public static Intent newIntent(Context context, String userName) {
        return new Intent(context, FansSupportActivity.class).putExtra("userName", userName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("粉丝贡献榜");
    }
}
