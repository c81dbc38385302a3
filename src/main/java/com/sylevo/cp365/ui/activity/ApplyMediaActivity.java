/*
 * Shows the media application screen; tapping the tv_change view opens ApplySuccessActivity
 * without finishing this one, so back returns here.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylevo.caibo.R;

import butterknife.OnClick;

public class ApplyMediaActivity extends BaseActivity {

    @OnClick(R.id.tv_change)
    void goToSuccess(View view) {
        Intent intent = new Intent(this, ApplySuccessActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applymedia);
    }
}
