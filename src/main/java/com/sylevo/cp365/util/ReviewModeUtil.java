package com.sylevo.cp365.util;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;

/** The app-store review switch (setting res/values/bools.xml review_mode): it hides the paid entries. */
public class ReviewModeUtil {

    public static boolean isReviewMode() {
        // The value comes from resources on every call, so it is fixed for a given build.
        return CaiboApp.getInstance().getResources().getBoolean(R.bool.review_mode);
    }
}
