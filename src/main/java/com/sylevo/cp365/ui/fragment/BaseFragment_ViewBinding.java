package com.sylevo.cp365.ui.fragment;

import android.view.View;

import butterknife.Unbinder;

/** ButterKnife binder of {@link BaseFragment}, which binds no views itself; the fragments' binders extend it. */
public class BaseFragment_ViewBinding<T extends BaseFragment> implements Unbinder {
    protected T target;

    public BaseFragment_ViewBinding(T target, View source) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // A second unbind throws, which is why BaseFragment nulls its unbinder after the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
    }
}
