package com.youle.corelib.customview;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youle.corelib.adapter.HeaderRecyclerAdapter;
import com.youle.corelib.util.TabIconUtils;

/**
 * Paging of a list: shows the adapter in the RecyclerView with a footer row, and asks the
 * listener for the next page when the user scrolls the footer into view while more pages are
 * expected.
 * The page tells it the outcome of each load through onLoadFinished or onLoadFailed.
 */
public class LoadMoreRecyclerHelper {

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onRefresh();
    }

    private final OnLoadMoreListener listener;
    private final TextView footer;
    private boolean loading;
    private boolean noMore;

    public LoadMoreRecyclerHelper(OnLoadMoreListener listener, RecyclerView recyclerView, HeaderRecyclerAdapter adapter) {
        this.listener = listener;
        footer = new TextView(recyclerView.getContext());
        // The footer is a full-width row 40 dp high.
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TabIconUtils.dip2px(40)));
        footer.setGravity(Gravity.CENTER);
        footer.setText("加载中...");
        // The footer is set before setAdapter, so the first layout already counts it.
        adapter.setFooterView(footer);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Needs a LinearLayoutManager or a subclass. Any other layout manager throws
                // ClassCastException.
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Fires only on a downward scroll that shows the footer, so a list too short to
                // scroll never asks for more. The loading flag blocks repeat calls until the page
                // reports back.
                if (dy > 0 && !loading && !noMore && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    loading = true;
                    footer.setText("加载中...");
                    LoadMoreRecyclerHelper.this.listener.onLoadMore();
                }
            }
        });
    }

    /** A page arrived; noMore = it was the last one. */
    public void onLoadFinished(Activity activity, boolean noMore, int count) {
        loading = false;
        this.noMore = noMore;
        footer.setText(noMore ? "没有更多了" : "加载中...");
        // Shows the footer again in case it was hidden.
        setFooterVisible(true);
    }

    /** The next page failed; scrolling to the footer again retries. */
    public void onLoadFailed() {
        loading = false;
        // noMore is left as it was, and clearing loading lets the next scroll to the footer retry.
        footer.setText("加载失败，请重试");
    }

    public void setFooterVisible(boolean visible) {
        footer.setVisibility(visible ? TextView.VISIBLE : TextView.GONE);
    }
}
