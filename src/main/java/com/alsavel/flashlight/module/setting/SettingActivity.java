/*
 * Runs the settings screen, where each row flips one stored on/off switch and the row's icon shows
 * the new state. onCreate has the view delegate look up the switch icons and load their state from
 * SettingPrefs, then calls bindViews. The single click handler switches on the clicked view id.
 * The toggle rows read the stored value, save its inverse and mark the icon selected to match. The
 * about row opens a web view screen instead. initViews must run before any click, because the
 * handler reaches the icons through getters that hold nothing until then.
 */
package com.alsavel.flashlight.module.setting;

import android.content.Intent;
import android.os.Bundle;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.g.Analytics;
import com.alsavel.flashlight.common.mvp.BaseActivity;
import com.alsavel.flashlight.common.mvp.databind.DataBinder;
import com.alsavel.flashlight.module.h5.WebViewActivity;

public class SettingActivity extends BaseActivity<SettingView, DataBinder> {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.initViews();
        bindViews();
    }

    @Override protected Class<SettingView> getViewClass() {
        return SettingView.class;
    }

    @Override protected void bindClickListeners() {
        // One lambda serves every id in the array below. Ids that are registered but have no case
        // fall to default and do nothing.
        viewDelegate.setOnClickListeners(v -> {
                switch (v.getId()) {
                    case R.id.iv_navigate_icon:
                        finish();
                        break;
                    case R.id.rl_auto_open_layout:
                        // Each toggle inverts the stored value once and reuses that inverse for
                        // the pref, the icon and the event label, so all three agree. For example,
                        // with nothing stored the read gives true, so the first tap stores false,
                        // deselects the icon and logs "auto_open off".
                        boolean autoOpen = SettingPrefs.isAutoOpen();
                        SettingPrefs.setAutoOpen(!autoOpen);
                        viewDelegate.getAutoOpenIcon().setSelected(!autoOpen);
                        Analytics.logEvent("event_click_auto_open_switch", !autoOpen ? "auto_open on" : "auto_open off");
                        break;
                    case R.id.rl_keep_light_layout:
                        boolean keepLight = SettingPrefs.isKeepLight();
                        SettingPrefs.setKeepLight(!keepLight);
                        viewDelegate.getKeepLightIcon().setSelected(!keepLight);
                        Analytics.logEvent("event_click_keepLight_switch", !keepLight ? "keepLight on" : "keepLight off");
                        break;
                    case R.id.rl_battery_ctl_layout:
                        // Unlike the other switches, this one defaults to false, so the first tap
                        // stores true and selects the icon. No analytics event is logged for it.
                        boolean isWarnLowBattery = SettingPrefs.isWarnLowBattery();
                        SettingPrefs.setWarnLowBattery(!isWarnLowBattery);
                        viewDelegate.getBatteryIcon().setSelected(!isWarnLowBattery);
                        break;

                    case R.id.rl_vibrate_layout:
                        boolean vibrate = SettingPrefs.canVibrate();
                        SettingPrefs.setCanVibrate(!vibrate);
                        viewDelegate.getVibrateIcon().setSelected(!vibrate);
                        Analytics.logEvent("event_click_vibrate_switch", !vibrate ? "vibrate on" : "vibrate off");
                        break;

                    case R.id.rl_about_layout:
                        Analytics.logEvent("event_click_privacy");

                        // The web view screen is started on top of settings and told which page to
                        // show only by the string extra, so finish is not called here.
                        Intent webIntent = new Intent(this, WebViewActivity.class);
                        webIntent.putExtra("intent_key_for_web_view", "privacy");
                        startActivity(webIntent);
                        break;
                    default:
                        break;
                }
            },
            new int[]{
                R.id.iv_navigate_icon,
                R.id.rl_auto_open_layout,
                R.id.rl_keep_light_layout,
                R.id.rl_battery_ctl_layout,
                R.id.rl_vibrate_layout,
                R.id.rl_auto_close_layout,
                R.id.rl_about_layout
            });
    }


}
