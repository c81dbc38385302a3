/*
 * Reuses the following list to show a user's fans, changing only the launch intent, the title and
 * the list kind.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** A user's fans, listed as {@link LiveMyAttentionActivity} lists the users followed. */
public class LiveMyFansActivity extends LiveMyAttentionActivity {
    public static Intent newIntent(Context context, String nickName) {
        return new Intent(context, LiveMyFansActivity.class).putExtra("nickName", nickName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call requests the list with listType(), which resolves here to "2", and sets
        // the title "关注". The title set afterwards replaces it.
        super.onCreate(savedInstanceState);
        setTitle("粉丝");
    }

    @Override
    protected String listType() {
        return "2";
    }
}
