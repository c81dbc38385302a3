/*
 * Builds two intents: the main one through LiveTabActivity.createIntent with 0, and getLoginIntent
 * as an explicit intent to CrazyLiveHomeActivity with no extras.
 */
package com.sylevo.cp365.util;

import android.content.Context;
import android.content.Intent;

import com.sylevo.cp365.ui.activity.CrazyLiveHomeActivity;
import com.sylevo.cp365.ui.activity.LiveTabActivity;

public class IntentUtil {

    public static Intent getMainIntent(Context context) {
        return LiveTabActivity.createIntent(context, 0);
    }

    public static Intent getLoginIntent(Context context) {
        return new Intent(context, CrazyLiveHomeActivity.class);
    }
}
