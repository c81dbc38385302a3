/*
 * Shows a product introduction as a vertical list of images, fetched for the product number passed
 * in the intent. onCreate first builds goodsList and the adapter in initRecyclerView, then starts
 * the request. On success the list is cleared and refilled in place and the adapter is notified,
 * so the activity and the adapter must keep sharing the same list object. Each row is a single
 * image loaded from an entry's URL.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.load.Transformation;
import com.sylevo.caibo.R;
import com.sylevo.cp365.caibodata.GoodsIntroduction;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.youle.corelib.util.glideutil.GlideTransformation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GoodsIntroduceActivity extends BaseActivity {


    @BindView(R.id.include_recyclerview)
    RecyclerView mRecyclerView;


    /**
     * onCreate reads the value back under the same "productNum" key.
     */
    public static Intent newIntent(Context context, String productNum) {
        Intent intent = new Intent(context, GoodsIntroduceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("productNum", productNum);
        intent.putExtras(bundle);
        return intent;
    }
    String productNum;
    List<GoodsIntroduction.GoodsDetailListEntity> goodsList;
    GoodsAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsintroduce);

        setTitle("商品简介");

        productNum = getIntent().getExtras().getString("productNum");

        // This must come before loadIntroduction, because the success handler uses goodsList and
        // adapter, and both are created here.
        initRecyclerView();

        loadIntroduction();
    }

    private void loadIntroduction() {
        // The request runs on the io scheduler and results are observed on the main thread, so the
        // list and adapter are only touched on the UI thread. bindToLifecycle() is composed first
        // so the subscription follows the activity's lifecycle.
        NetworkApi.getGoodsIntroduction(productNum)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                           @Override
                           public void accept(Object o) throws Exception {
                               // The raw Consumer receives Object, so the response is cast to
                               // GoodsIntroduction.
                               showGoods((GoodsIntroduction) o);
                           }


                           public void showGoods(GoodsIntroduction introduction) {
                               // Clearing before addAll makes a new response replace the previous
                               // rows instead of appending to them.
                               goodsList.clear();
                               goodsList.addAll(introduction.getGoodsDetailList());
                               adapter.notifyDataSetChanged();
                           }

                       },
                        new ErrorConsumer(this) {
                            @Override
                            public void accept(Object o) throws Exception {
                                // The error arrives as Object and is cast to Throwable, then
                                // passed through onError to ErrorConsumer's own handling.
                                onError((Throwable) o);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                            }

                        }
                );
    }

    private void initRecyclerView() {

        goodsList = new ArrayList<>();
        adapter = new GoodsAdapter(this, goodsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The adapter is a raw RecyclerView.Adapter. Its overrides cast to GoodsViewHolder and
     * delegate to the typed helpers createHolder and bindHolder.
     */
    static class GoodsAdapter extends RecyclerView.Adapter {
        List<GoodsIntroduction.GoodsDetailListEntity> goods;
        Context context;

        public GoodsAdapter(Context context, List<GoodsIntroduction.GoodsDetailListEntity> goods) {
            this.context = context;
            this.goods = goods;
        }

        public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {
            // The inflated root is later cast to ImageView in bindHolder, so the item layout's
            // root view must be an ImageView.
            View v = LayoutInflater.from(context).inflate(R.layout.item_goodsintrodece, parent, false);
            return new GoodsViewHolder(v);
        }

        public void bindHolder(GoodsViewHolder holder, int position) {
            GoodsIntroduction.GoodsDetailListEntity entity = goods.get(position);
            // The entry's URL is loaded straight into the row's root view, with a
            // GlideTransformation applied.
            ImageLoadUtil.loadImage(context, entity.getUrl(), (ImageView) holder.itemView, -1, -1, new Transformation[]{new GlideTransformation(context)});

        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GoodsViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * The holder adds no fields, because the row view itself is the image.
         */
        static class GoodsViewHolder extends RecyclerView.ViewHolder {
            public GoodsViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
