/*
 * Opens a profile screen for the signed-in user, titled "个人资料", with a launch intent that carries
 * no extras.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The signed-in user edits their own profile. */
public class PersonalInformationActivity extends BaseActivity {
    /**
     * No extras are needed, since the screen is always about the signed-in user.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, PersonalInformationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人资料");
    }
}
