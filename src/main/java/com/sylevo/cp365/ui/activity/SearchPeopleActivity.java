/*
 * Shows the search layout through data binding. Its cancel button finishes the screen, returning
 * to the one that started it.
 */
package com.sylevo.cp365.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.sylevo.caibo.R;
import com.sylevo.caibo.binding.ActivityCrazySearchBinding;

/** Search for people (activity_crazy_search); "取消" closes it. */
public class SearchPeopleActivity extends BaseActivity {

    /**
     * Takes an Activity rather than any Context, so the new screen joins the caller's task.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SearchPeopleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCrazySearchBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_crazy_search);
        // The listener finishes this screen and nothing else, returning to the previous one.
        binding.cancelSearch.setOnClickListener(v -> finish());
    }
}
