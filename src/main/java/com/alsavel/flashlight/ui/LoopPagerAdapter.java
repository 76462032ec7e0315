package com.alsavel.flashlight.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavel.flashlight.R;

/**
 * One page per position, each showing the label of its light mode: 0 to 9, then SOS, over and
 * over.
 */
public class LoopPagerAdapter extends PagerAdapter {
    private static final int MODE_COUNT = 11;
    /**
     * The start page. It is a multiple of MODE_COUNT, so it shows mode 0, and far enough from
     * both ends that a user never reaches one.
     */
    static final int START = MODE_COUNT * 10000;

    private final Context context;

    public LoopPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return START * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int mode = position % MODE_COUNT;
        TextView label = (TextView) LayoutInflater.from(context).inflate(R.layout.home_item_mode, container, false);
        label.setText(mode == MODE_COUNT - 1 ? "SOS" : String.valueOf(mode));
        container.addView(label);
        return label;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
