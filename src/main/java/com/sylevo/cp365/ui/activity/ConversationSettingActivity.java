/*
 * Builds its layout in code: a vertical column with an avatar image above a text view showing the
 * identify extra. It then asks ImageLoadUtil to load the head_url extra into the image, passing
 * the same placeholder drawable for both drawable arguments.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.util.ImageLoadUtil;

/** Settings of a one-to-one chat: the peer's avatar and name. */
public class ConversationSettingActivity extends BaseActivity {

    /**
     * Callers start the screen with this intent, and onCreate reads both extras back.
     */
    public static Intent createIntent(Context context, String headUrl, String identify) {
        return new Intent(context, ConversationSettingActivity.class).putExtra("head_url", headUrl).putExtra("identify", identify);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView head = new ImageView(this);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra("identify"));
        root.addView(head);
        root.addView(name);
        setContentView(root);
        // Runs after setContentView, once the image view is already in the layout.
        ImageLoadUtil.loadHead(this, getIntent().getStringExtra("head_url"), head, R.drawable.binding_placeholder_avatar,
                R.drawable.binding_placeholder_avatar);
    }
}
