package com.sylevo.cp365.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.sylevo.caibo.R;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A page of a pager that loads lazily: the pager's visibility hint sets {@link #mIsVisible},
 * the created view sets {@link #mIsPrepared}, and {@link #lazyLoad()} runs each time the page
 * becomes visible (the page checks both flags and whether it has loaded). Analytics count the
 * visible time of each page under its class name and {@link #getPageTag()}.
 */
public class BaseVisiableFragment extends BaseFragment {
    protected boolean mIsVisible;
    protected boolean mIsPrepared;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super has bound the views, so a lazy load that sees the flag finds them.
        mIsPrepared = true;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super unbinds the views.
        mIsPrepared = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeated hints are ignored, so page start and end stay paired and lazyLoad runs once per
        // showing.
        if (isVisibleToUser == mIsVisible) {
            return;
        }
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // The page name is the class name plus the tag: a LiveFragment with tag "" counts as
            // "LiveFragment".
            MobclickAgent.onPageStart(getClass().getSimpleName() + getPageTag());
            if (useLazyLoad()) {
                // This may run before the view exists; lazyLoad must check mIsPrepared itself.
                lazyLoad();
            }
        } else {
            MobclickAgent.onPageEnd(getClass().getSimpleName() + getPageTag());
            onInvisible();
        }
    }

    /** False for a page that loads by itself rather than when shown. */
    protected boolean useLazyLoad() {
        return true;
    }

    /** Called when the page becomes visible, and by pages themselves once their view is ready. */
    protected void lazyLoad() {
    }

    protected void onInvisible() {
    }

    /** Tells pages of the same class apart in the analytics. */
    protected String getPageTag() {
        return "";
    }

    /** Gives the pull-to-refresh layout its standard header. */
    public void initPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        // Ties the header's last-update time to this page.
        header.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
    }

    /** Hides the page's loading view (include_ll_loading) once its first data arrived. */
    public void hideLoadingView() {
        // Does nothing before the view exists or if the layout lacks the include.
        View loading = getView() == null ? null : getView().findViewById(R.id.include_ll_loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
