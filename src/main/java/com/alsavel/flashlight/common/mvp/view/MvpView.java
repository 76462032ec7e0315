/*
 * Subclasses give a layout id, and createView inflates it with no parent and keeps its root.
 * findView and setOnClickListeners search that root, so they work only between createView and
 * destroy, which sets it back to null.
 */
package com.alsavel.flashlight.common.mvp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * View delegate that inflates the layout given by getLayoutId and looks views up in it.
 */
public abstract class MvpView implements ViewDelegate {
    protected Context context;
    protected View rootView;

    protected abstract int getLayoutId();

    @Override
    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void destroy() {
        rootView = null;
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public void setOnClickListeners(View.OnClickListener listener, int[] ids) {
        // Every id must exist in the layout: a missing one makes findView return null and the next
        // call throw.
        for (int id : ids) {
            findView(id).setOnClickListener(listener);
        }
    }
}
