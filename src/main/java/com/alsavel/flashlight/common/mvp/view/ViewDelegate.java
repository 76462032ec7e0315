package com.alsavel.flashlight.common.mvp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The view side of a screen: it owns the inflated layout that its presenter shows.
 */
public interface ViewDelegate {
    void attach(Context context);

    View getView();

    View createView(LayoutInflater inflater);

    void destroy();
}
