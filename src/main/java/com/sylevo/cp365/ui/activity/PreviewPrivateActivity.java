/*
 * Shows a list of photos in a full-screen ViewPager on a black background, opened at a chosen
 * position. Each page first shows a default image. It then loads the real picture only for the
 * opened position or for photos whose look status is "1". Pages are plain ImageViews created and
 * removed on demand by an anonymous PagerAdapter.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.caibodata.PrivatePhotoListData;
import com.sylevo.cp365.util.ImageLoadUtil;

import java.util.ArrayList;

/**
 * Full-screen pager over a user's photos, opened at one of them. The opened photo is the one the
 * caller let the viewer see; any other photo shows its picture only if the viewer may see it.
 */
public class PreviewPrivateActivity extends BaseActivity {
    /**
     * The list travels as a Serializable extra and is read back by the cast in onCreate, so its
     * element type must serialize.
     */
    public static void start(Context context, ArrayList<PrivatePhotoListData.DataBean> photos, int index) {
        context.startActivity(new Intent(context, PreviewPrivateActivity.class)
                .putExtra("photos", photos).putExtra("index", index));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("相册");
        // The cast is unchecked. A missing extra yields null, which getCount turns into zero
        // pages.
        final ArrayList<PrivatePhotoListData.DataBean> photos =
                (ArrayList<PrivatePhotoListData.DataBean>) getIntent().getSerializableExtra("photos");
        // Without an "index" extra the pager opens on the first photo.
        final int index = getIntent().getIntExtra("index", 0);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos == null ? 0 : photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The default image stays as the page's picture whenever the load below is
                // skipped.
                iv.setImageResource(R.drawable.bg_burn_default);
                PrivatePhotoListData.DataBean photo = photos.get(position);
                // With index 2, page 2 loads even if its look status is "0", while page 0 with
                // status "0" keeps the default image. Only the opened page bypasses the status
                // check.
                if (position == index || "1".equals(photo.getLook_status())) {
                    ImageLoadUtil.loadImage(iv.getContext(), photo.getImg_url(), iv, R.drawable.bg_burn_default, R.drawable.bg_burn_error);
                }
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the ImageView returned by instantiateItem, so removing it frees
                // that page.
                container.removeView((View) object);
            }
        });
        // ViewPager ignores setCurrentItem until it has an adapter, so this must come after
        // setAdapter.
        pager.setCurrentItem(index);
    }
}
