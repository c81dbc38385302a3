// Stand-in for the ImageSelector library (com.yancy.imageselector), which no registry serves:
// lists the images in the device's Pictures folders, each drawn by the app's ImageLoader; tapping
// images selects them up to the maximum, the title button returns their paths as "select_result".
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_CONFIG = "config";

    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageConfig config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        final ArrayList<String> paths = new ArrayList<>();
        for (File dir : new File[]{getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}) {
            File[] files = dir == null ? null : dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                String name = files[i].getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    paths.add(files[i].getAbsolutePath());
                }
            }
        }
        Button submit = new Button(this);
        submit.setText("完成");
        submit.setTextColor(config.submitTextColor);
        submit.setBackgroundColor(config.titleBgColor);
        submit.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
            finish();
        });
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                config.loader.displayImage(getContext(), paths.get(position), image);
                image.setAlpha(selected.contains(paths.get(position)) ? 0.5f : 1f);
                return image;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = paths.get(position);
            if (!selected.remove(path) && selected.size() < config.maxSize) {
                selected.add(path);
            }
            view.setAlpha(selected.contains(path) ? 0.5f : 1f);
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The steep tool bar colour fills the whole screen's background here, while the library
        // uses it only for its status and tool bars.
        root.setBackgroundColor(config.toolBarColor);
        root.addView(submit);
        root.addView(list);
        setContentView(root);
    }
}
