// Stand-in for the Toivan beauty SDK's beauty panel: a title and one whitening slider that sets
// the renderer's whitening level.
package com.toivan.mt.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.toivan.sdk.MtSDK;

public class MtBeautyPanel extends LinearLayout {

    private final SeekBar whiteningBar;
    private MtSDK sdk;

    public MtBeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#CC000000"));
        TextView title = new TextView(context);
        title.setText("美白");
        title.setTextColor(Color.WHITE);
        addView(title);
        whiteningBar = new SeekBar(context);
        whiteningBar.setMax(100);
        whiteningBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (sdk != null) {
                    sdk.setBeautyWhitening(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(whiteningBar);
    }

    /** Binds the panel to the renderer it sets. */
    public void init(MtSDK sdk) {
        this.sdk = sdk;
        whiteningBar.setProgress(sdk.getBeautyWhitening());
    }

    /** Shows the beauty (whitening) page. */
    public void showBeauty() {
        whiteningBar.setVisibility(VISIBLE);
    }
}
