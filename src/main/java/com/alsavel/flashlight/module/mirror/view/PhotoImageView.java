/*
 * An image view forced square: after the normal measure pass the larger side is cut to the
 * smaller, so 300 by 200 becomes 200 by 200.
 */
package com.alsavel.flashlight.module.mirror.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PhotoImageView extends AppCompatImageView {
    public PhotoImageView(Context context) {
        super(context);
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure must run first so the measured width and height read below hold this
        // pass's values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int size = width > height ? height : width;
        setMeasuredDimension(size, size);
    }
}
