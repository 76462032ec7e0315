/*
 * Turns a page change in the looping mode pager into a flash mode from 0 to 10, gives a short
 * vibration when allowed, restarts the flash pattern if the torch is lit and logs the chosen mode,
 * reporting 10 as SOS.
 */
package com.alsavel.flashlight.module.home.presenter;

import com.alsavel.flashlight.common.g.Analytics;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.module.setting.SettingPrefs;
import com.alsavel.flashlight.ui.LoopViewPager;

class PageChangeListener implements LoopViewPager.OnPageChangeListener {

    PageChangeListener(TorchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Logger.debug("ViewPager", "onPageSelected position1=" + position);
        if (position < 0) {
            // A negative position is negated and multiplied by 10 before the modulo, so -3 becomes
            // 30, which gives mode 8.
            position = (-position) * 10;
            Logger.debug("ViewPager", "onPageSelected position2=" + position);
        }
        activity.flashMode = position % 11;

        if (SettingPrefs.canVibrate() && activity.vibrator != null) {
            activity.vibrator.vibrate(50L);
        }

        if (activity.flashOn) {
            activity.startFlashPattern();
            Logger.debug("ViewPager", "onPageSelected lightMode=" + activity.flashMode);
        }

        Analytics.logEvent("choose_light_mode", "light_mode:" + (activity.flashMode == 10 ? "SOS" : String.valueOf(activity.flashMode)));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    final TorchActivity activity;
}
