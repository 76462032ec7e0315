/*
 * Provides the settings layout as an MvpView. initViews looks up the four switch icons and marks
 * each one selected according to its stored preference, so the screen opens showing saved state.
 * The getters hand those same icons to the activity, which re-selects them after each toggle.
 * Every getter returns null until initViews has run.
 */
package com.alsavel.flashlight.module.setting;

import android.widget.ImageView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.mvp.view.MvpView;

public class SettingView extends MvpView {
    private ImageView autoOpenIcon;
    private ImageView keepLightIcon;
    private ImageView vibrateIcon;
    private ImageView batteryIcon;

    @Override protected int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    public void initViews() {
        autoOpenIcon = (ImageView) findView(R.id.iv_switch_auto_open);
        keepLightIcon = (ImageView) findView(R.id.iv_keep_light);
        vibrateIcon = (ImageView) findView(R.id.iv_vibrate_open);
        batteryIcon = (ImageView) findView(R.id.iv_battery_ctrl);

        autoOpenIcon.setSelected(SettingPrefs.isAutoOpen());
        keepLightIcon.setSelected(SettingPrefs.isKeepLight());
        vibrateIcon.setSelected(SettingPrefs.canVibrate());
        batteryIcon.setSelected(SettingPrefs.isWarnLowBattery());

    }

    public ImageView getAutoOpenIcon() {
        return autoOpenIcon;
    }

    public ImageView getKeepLightIcon() {
        return keepLightIcon;
    }

    public ImageView getVibrateIcon() {
        return vibrateIcon;
    }

    public ImageView getBatteryIcon() {
        return batteryIcon;
    }
}
