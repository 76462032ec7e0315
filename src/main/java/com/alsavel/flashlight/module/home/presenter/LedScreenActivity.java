/*
 * Turns the screen into a full-screen light whose window brightness follows vertical drags. The
 * brightness scale runs from 0 to the screen height in pixels, so one drag across the full height
 * spans the whole range, and onCreate starts the level at half. onTouchEvent turns each move into
 * a change of the stored level and passes it to setBrightness, which clamps the level and writes
 * it to the window attributes.
 */
package com.alsavel.flashlight.module.home.presenter;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.i.DisplayUtils;

public class LedScreenActivity extends AppCompatActivity {
    private final String tag = "LedScreen";
    private final int maxBrightness = DisplayUtils.getScreenHeight();  //max brightness is Screen height
    /**
     * Starts at -1, the system setting, until onCreate applies half of full brightness.
     */
    private int brightness = -1;
    private float lastTouchY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CameraFullScreenTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen_led);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setBrightness(maxBrightness / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug(tag, "MotionEvent lastY=" + lastTouchY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers where the finger landed so the first move measures its distance from
                // there.
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float currY = event.getY();
                // Dragging upward gives a positive distance and so raises brightness. Each move
                // adds only the distance since the previous one.
                float distance = lastTouchY - currY;
                lastTouchY = currY;
                Logger.debug(tag, "MotionEvent deltaY=" + distance);
                // Example: with brightness 960, a move from y 800 to y 700 gives distance 100 and
                // asks for 1060.
                int newBrightness = (int) (brightness + distance);
                setBrightness(newBrightness);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setBrightness(int brightness) {
        // Clamps into 0..maxBrightness, so drags past either end stop at the limit.
        if (brightness <= 0) {
            brightness = 0;
        } else if (brightness >= maxBrightness) {
            brightness = maxBrightness;
        }

        // Skips the window update when the clamped value is unchanged, for example while dragging
        // further up at full brightness.
        if (this.brightness == brightness) {
            return;
        }

        this.brightness = brightness;
        Logger.debug(tag, "changeBrightness brightness=" + brightness);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (brightness == -1) { //-1, follow system setting brightness
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // A level of 0 is sent as 1, so the window gets a small nonzero fraction (1/1920 on a
            // 1920-pixel-high screen) rather than 0, and the full level gives 1.0.
            float displayBrightness = ((brightness > 0) ? brightness : 1);
            layoutParams.screenBrightness = displayBrightness / maxBrightness;
        }
        window.setAttributes(layoutParams);
    }

}
