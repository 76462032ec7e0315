/*
 * Reacts to battery-change broadcasts for the torch screen: it reads charge level, voltage,
 * temperature and charging status from the intent, prepares a low-battery dialog whose OK action
 * switches the torch fully off, and refreshes the battery icon and readouts. It reads and writes
 * the activity's fields directly, so those fields and views must already be set up when a
 * broadcast arrives.
 */
package com.alsavel.flashlight.module.home.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.module.setting.SettingPrefs;
import com.alsavel.flashlight.ui.CommonDialog;

class BatteryReceiver extends BroadcastReceiver {

    final TorchActivity activity;

    BatteryReceiver(TorchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra("level", 0);
            int voltage = intent.getIntExtra("voltage", 0);
            int temperature = intent.getIntExtra("temperature", 0);
            // Status falls back to -1, which matches neither charging state, so an intent without
            // it counts as not charging.
            int status = intent.getIntExtra("status", -1);
            boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);

            //进行低电量警告
            if (level < 30 && !isCharging && activity.flashOn && SettingPrefs.isWarnLowBattery()) {
                // Reached only when level is below 30 (29 warns, 30 does not), the phone is
                // neither charging nor full, the torch is on and the setting allows it.
                final CommonDialog warningDialog = new CommonDialog(context, -1);
                warningDialog.setContent(R.string.text_low_battery_warning);
                warningDialog.setNegativeText(R.string.text_button_cancel);
                warningDialog.setPositiveText(R.string.text_button_sure);

                warningDialog.setOnCancelListener(v -> warningDialog.getDialog().dismiss());

                warningDialog.setOnOKListener(v -> {
                    // OK undoes every part of the lit state: flag, button, beam views, any timer,
                    // the blink task and shared blink state, then the hardware through the
                    // controller.
                    activity.flashOn = false;
                    activity.flashButton.setSelected(false);
                    activity.torchLight.setVisibility(View.INVISIBLE);
                    activity.torchHead.setImageResource(R.drawable.img_base_head);

                    if (activity.timer != null) {
                        activity.timer.cancel();
                        activity.timer = null;
                    }

                    activity.handler.cancelTask(activity.blinkTask);
                    TorchActivity.blinkState = -1;
                    activity.controller.off();
                    warningDialog.getDialog().dismiss();
                });
            }

            //根据电池电量显示相应的图标
            if (level <= 10) {
                // Each bucket includes its upper bound: 10 gives the first icon, 11 to 30 the
                // second, up to 81 to 100 the fifth; a level above 100 leaves the icon unchanged.
                activity.batteryLevel.setImageResource(R.drawable.icon_battery_1);
            } else if (level <= 30) {
                activity.batteryLevel.setImageResource(R.drawable.icon_battery_2);
            } else if (level <= 50) {
                activity.batteryLevel.setImageResource(R.drawable.icon_battery_3);
            } else if (level <= 80) {
                activity.batteryLevel.setImageResource(R.drawable.icon_battery_4);
            } else if (level <= 100) {
                activity.batteryLevel.setImageResource(R.drawable.icon_battery_5);
            }

            // The voltage extra is in millivolts and the temperature extra in tenths of a degree
            // Celsius, so 3850 shows as 3.85 and 312 as 31.2.
            activity.batteryVolt.setText(String.format(activity.getString(R.string.text_battery_voltage), (voltage * 0.001)));
            activity.temperature.setText(String.format(activity.getString(R.string.text_phone_temperature), (temperature * 0.1)));
        }
    }
}
