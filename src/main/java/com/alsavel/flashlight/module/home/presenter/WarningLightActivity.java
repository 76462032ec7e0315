/*
 * Shows a flashing warning light. onCreate selects the first of two lamp images, sets isOn, and
 * schedules message 0 on a WarningFlashHandler to arrive after 1200 ms. onDestroy cancels message
 * 0 so nothing queued fires after the screen closes.
 */
package com.alsavel.flashlight.module.home.presenter;

import android.os.Bundle;
import android.widget.ImageView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.mvp.BaseActivity;
import com.alsavel.flashlight.common.mvp.PresenterHandler;

public class WarningLightActivity extends BaseActivity {
    ImageView warningLight0, warningLight1;
    boolean isOn;
    /**
     * Built at field initialization with this activity as both arguments, so it already exists
     * when onCreate schedules on it.
     */
    PresenterHandler blinker = new WarningFlashHandler(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CameraFullScreenTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_warning_light);
        warningLight0 = (ImageView) findViewById(R.id.img_warming_light0);
        warningLight1 = (ImageView) findViewById(R.id.img_warming_light1);

        warningLight0.setSelected(true);
        warningLight1.setSelected(false);
        isOn = true;
        blinker.scheduleMessage(0, 1200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blinker != null) {
            blinker.cancelMessage(0);
        }
    }
}
