/*
 * Opens the product introduction screen for product "G1001" and checks its title. It then checks
 * that the list fills with three entries from the server, the first drawn as a plain image.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsIntroduceActivityTest extends BackendScreenTest {

    @Test
    public void listsTheProductsImagesFromTheServer() throws Exception {
        GoodsIntroduceActivity activity = Robolectric.buildActivity(GoodsIntroduceActivity.class,
                GoodsIntroduceActivity.newIntent(CaiboApp.getInstance(), "G1001")).setup().get();
        assertEquals("商品简介", activity.getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.include_recyclerview);
        // Waits until the adapter holds the server's three images.
        await(() -> list.getAdapter().getItemCount() == 3);
        // Measures and lays out the list by hand at 480 by 2000 so it creates child views. Before
        // that, there is no first child to check.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertTrue(list.getChildAt(0) instanceof ImageView);
    }
}
