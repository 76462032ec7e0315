/*
 * Runs the flashlight home screen: a button toggles the camera flash through a FlashController,
 * other buttons open the more-tools, settings, cooler and mirror screens, and an orientation
 * listener and a battery-change receiver are built with this activity. Steady light calls
 * controller.on directly. Blinking modes run a FlashTimerTask on a java.util.Timer, which flips
 * the static blinkState and posts the new value to TorchHandler, and the handler switches the
 * flash and torch images. blinkState -1 is the stop signal checked on every tick, so the off paths
 * set it along with cancelling the timer. The controller is released before the mirror screen
 * opens and in onDestroy.
 */
package com.alsavel.flashlight.module.home.presenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.g.Analytics;
import com.alsavel.flashlight.common.log.Logger;
import com.alsavel.flashlight.common.mvp.BaseActivity;
import com.alsavel.flashlight.common.mvp.PresenterHandler;
import com.alsavel.flashlight.common.i.BitmapUtils;
import com.alsavel.flashlight.module.cooler.CoolerActivity;
import com.alsavel.flashlight.module.home.TorchStats;
import com.alsavel.flashlight.module.home.flash.CameraFlash;
import com.alsavel.flashlight.module.home.flash.FlashController;
import com.alsavel.flashlight.module.home.flash.LegacyCameraFlash;
import com.alsavel.flashlight.module.mirror.presenter.MirrorActivity;
import com.alsavel.flashlight.module.setting.SettingActivity;
import com.alsavel.flashlight.module.setting.SettingPrefs;
import com.alsavel.flashlight.ui.LoopPagerAdapter;
import com.alsavel.flashlight.ui.LoopViewPager;
import com.alsavel.flashlight.ui.RatingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class TorchActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "Torch";
    /**
     * These fields are package-visible so TorchHandler and the other helpers constructed with this
     * activity can read and change them.
     */
    ImageView flashButton, torchLight, torchHead;
    TextView batteryVolt, temperature;
    ImageView batteryLevel;
    /**
     * Mirrors what the torch UI shows; TorchHandler drops blink messages while it is false.
     */
    boolean flashOn;
    FlashController controller;
    /**
     * Blink mode: 0 is steady light, 1 to 9 blink at shrinking periods, and 10 alternates a fast
     * and a slow rhythm.
     */
    int flashMode = 0;
    /**
     * Kept so the off paths can cancel the task through the handler as well as through the timer.
     */
    FlashTimerTask blinkTask;
    /**
     * At most one blink timer is kept: each start or stop cancels the previous one, and
     * TorchHandler replaces it when the rhythm switches.
     */
    Timer timer;
    Vibrator vibrator;
    /**
     * Built at field initialization with this activity as both arguments, so it exists before any
     * blink task can post to it.
     */
    PresenterHandler handler = new TorchHandler(this, this);
    private SensorManager sensorManager;
    private SensorEventListener sensorListener = new OrientationListener(this);
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CameraFullScreenTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_layout);
        flashButton = (ImageView) findViewById(R.id.btn_flash_light);
        torchLight = (ImageView) findViewById(R.id.iv_torch_light);
        torchHead = (ImageView) findViewById(R.id.iv_torch_head);
        batteryLevel = (ImageView) findViewById(R.id.iv_battery_level);
        batteryVolt = (TextView) findViewById(R.id.tv_battery_volt);
        temperature = (TextView) findViewById(R.id.tv_phone_temperature);

        LoopViewPager loopViews = (LoopViewPager) findViewById(R.id.looped_viewpager);
        LoopPagerAdapter adapter = new LoopPagerAdapter(this);
        loopViews.setAdapter(adapter);
        loopViews.setCurrentItem(0);
        loopViews.setOnPageChangeListener(new PageChangeListener(this));

        // blinkState is static: a screen opened again in the same process starts from 0, not from
        // the -1 that the last onDestroy left, or a mode chosen while auto-lit would never blink.
        blinkState = 0;
        // With auto-open on, a controller created here is built with that flag and the UI is drawn
        // lit; if the camera permission still has to be asked, the same flag travels to the
        // permission callback.
        prepareTorch(SettingPrefs.isAutoOpen());

        //set button listener/clicker
        findViewById(R.id.btn_flash_light).setOnClickListener(this);
        findViewById(R.id.btn_more_tools).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.rl_compass).setOnClickListener(this);
        findViewById(R.id.rl_battery_ctl_layout).setOnClickListener(this);

        //start animation
        AnimationDrawable star1 = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_tip_star)).getDrawable();
        star1.start();
        AnimationDrawable star2 = (AnimationDrawable) ((ImageView) findViewById(R.id.iv_tip_star_)).getDrawable();
        star2.start();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Battery changes are a sticky broadcast, so the receiver gets the current state right
        // away rather than waiting for the next change; it is unregistered in onDestroy.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        /*handle action from Notification Bar to front*/
        Intent intent = getIntent();
        // A launch carrying key_from_notification true is logged as a notification click; a
        // missing extra defaults to false.
        if (intent != null && intent.getBooleanExtra("key_from_notification", false)) {
            Logger.debug(tag, "onCreate()-> this action is from Notification");
            Analytics.logEvent(new String[]{"event_clicked_notification"});
        }

        // Paired with endPage in onDestroy, so page tracking spans the activity's whole lifetime.
        Analytics.startPage(getPackageName());
    }


    /**
     * API 21 and later use CameraFlash behind a permission check; older versions get
     * LegacyCameraFlash with no check here.
     */
    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the mirror screen started from the rl_compass click, which released the
        // controller; rebuilding it with autoOpen false leaves the light off on return.
        if (requestCode == 100) {
            prepareTorch(false);
        }
    }

    /**
     * Picks the flash implementation by API level. On API 21+ without the camera permission,
     * controller is not reassigned here and the UI is left alone until the permission callback
     * runs.
     */
    private void prepareTorch(boolean autoOpen) {
        if (isLollipopOrLater()) {
            if (checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                controller = new CameraFlash(TorchActivity.this, autoOpen);
            } else {
                requestCameraPermission(autoOpen);
            }
        } else {
            controller = new LegacyCameraFlash(autoOpen);
        }

        // Only an existing controller gets the UI set to match autoOpen.
        if (controller != null) {
            updateTorchUi(autoOpen);
        }
    }

    private void requestCameraPermission(boolean autoOpen) {
        requestPermissionsWithRationale(getString(R.string.text_apply_for_camera_permission),
                new String[]{Manifest.permission.CAMERA},
                new CameraPermissionCallback(TorchActivity.this, autoOpen));
    }

    /**
     * Keeps flashOn and the button, beam and head images in step with each other.
     */
    final void updateTorchUi(boolean flashOn) {
        this.flashOn = flashOn;
        flashButton.setSelected(this.flashOn);
        torchLight.setVisibility(this.flashOn ? View.VISIBLE : View.INVISIBLE);
        torchHead.setImageResource(this.flashOn ? R.drawable.img_base_head_lighter : R.drawable.img_base_head);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent makes later getIntent calls see this newer intent, not the one that first
        // created the activity.
        setIntent(newIntent);

        /*handle action from Notification Bar to front*/
        if (newIntent != null && newIntent.getBooleanExtra("key_from_notification", false)) {
            Logger.debug(tag, "onNewIntent()-> this action is from Notification");
            Analytics.logEvent(new String[]{"event_clicked_notification"});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }

        if (sensorManager != null) {
            // The accelerometer and magnetometer both report to the same listener, so it receives
            // both streams.
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
        // Counts every return to the foreground, not just creations; the rating check in onClick
        // reads this count.
        TorchStats.incrementEnterHomeCount();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (sensorManager != null) {
            // One unregister call drops both sensor registrations at once.
            sensorManager.unregisterListener(sensorListener);
        }
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            // Setting -1 first makes any tick still running on the timer thread return without
            // posting.
            blinkState = -1;
            controller.off();
            controller.release();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }

        Analytics.endPage(getPackageName());
        super.onDestroy();
    }

    /**
     * Shared by every FlashTimerTask and the click paths: -1 means stopped, 0 means the last tick
     * turned the light off, and 1 means it turned it on.
     */
    static int blinkState;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_flash_light:
                if (controller == null) {
                    // With no controller, a tap asks for the camera permission again and passes
                    // autoOpen true to the callback.
                    requestCameraPermission(true);
                    break;
                } else {
                    // Toggles from the stored state, and the torch images are updated before the
                    // flash hardware is switched.
                    flashOn = !flashOn;
                    if (SettingPrefs.canVibrate() && vibrator != null) {
                        vibrator.vibrate(50);
                    }
                    flashButton.setSelected(flashOn);
                    torchLight.setVisibility(flashOn ? View.VISIBLE : View.INVISIBLE);
                    torchHead.setImageResource(flashOn ? R.drawable.img_base_head_lighter : R.drawable.img_base_head);

                    if (flashOn) {
                        // Starting from 0 makes the first blink tick flip to 1 and switch the
                        // light on.
                        blinkState = 0;
                        Logger.debug(tag, "lightMode=" + flashMode);
                        startFlashPattern();
                        Analytics.logEvent(new String[]{"home_page_click_TurnOn_torch"});
                    } else {
                        // Off order: stop the timer, cancel the task through the handler, set -1
                        // for any tick already running, then switch the flash off.
                        TorchStats.incrementCloseTorchCount();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        handler.cancelTask(blinkTask);
                        blinkState = -1;
                        controller.off();

                        Analytics.logEvent(new String[]{"home_page_click_TurnOff_torch"});
                        // The close counter is bumped just before this check, so the dialog first
                        // appears on the fourth close, once the home screen has also been entered
                        // at least four times, and keeps appearing until the app is marked rated.
                        if (!TorchStats.hasRatedApp() && TorchStats.getCloseTorchCount() > 3
                                && TorchStats.getEnterHomeCount() > 3) {
                            new RatingDialog(this);
                        }
                    }
                    break;
                }
            case R.id.btn_more_tools:
                Analytics.logEvent(new String[]{"home_page_click_More"});
                startActivity(new Intent(this, MoreActivity.class));
                break;
            case R.id.btn_setting:
                Analytics.logEvent(new String[]{"home_page_click_Setting"});
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.rl_battery_ctl_layout:
                Analytics.logEvent(new String[]{"home_page_click_Cooler"});
                startActivity(new Intent(this, CoolerActivity.class));
                break;
            case R.id.rl_compass:
                Analytics.logEvent(new String[]{"home_page_click_Mirror"});
                // Before the mirror screen opens, blinking is stopped, the controller is turned
                // off and released, and the UI shows the light off; onActivityResult builds the
                // controller again.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                handler.cancelTask(blinkTask);
                blinkState = -1;
                if (controller != null) {
                    controller.off();
                }
                flashOn = false;
                if (controller != null) {
                    controller.release();
                }
                flashButton.setSelected(false);
                torchLight.setVisibility(View.INVISIBLE);
                torchHead.setImageResource(R.drawable.img_base_head);
                startActivityForResult(new Intent(this, MirrorActivity.class), 100);
                break;
        }
    }

    final void startFlashPattern() {
        // Cancelling first keeps a single timer, so a mode change never leaves an older blink task
        // toggling in parallel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        //flashMode==0 means only TurnOn/TurnOff
        switch (flashMode) {
            case 0:
                controller.on();
                break;
            // Modes 1 to 9 tick at once and then every period, each tick flipping the light: mode
            // 1 stays on 1000 ms then off 1000 ms, and mode 9 changes every 150 ms. A mode outside
            // 0..10 schedules nothing.
            case 1:
                timer = new Timer();
                blinkTask = new FlashTimerTask(1);
                timer.schedule(blinkTask, 0, 1000);
                break;
            case 2:
                timer = new Timer();
                blinkTask = new FlashTimerTask(2);
                timer.schedule(blinkTask, 0, 500);
                break;
            case 3:
                timer = new Timer();
                blinkTask = new FlashTimerTask(3);
                timer.schedule(blinkTask, 0, 400);
                break;
            case 4:
                timer = new Timer();
                blinkTask = new FlashTimerTask(4);
                timer.schedule(blinkTask, 0, 350);
                break;
            case 5:
                timer = new Timer();
                blinkTask = new FlashTimerTask(5);
                timer.schedule(blinkTask, 0, 300);
                break;
            case 6:
                timer = new Timer();
                blinkTask = new FlashTimerTask(6);
                timer.schedule(blinkTask, 0, 250);
                break;
            case 7:
                timer = new Timer();
                blinkTask = new FlashTimerTask(7);
                timer.schedule(blinkTask, 0, 200);
                break;
            case 8:
                timer = new Timer();
                blinkTask = new FlashTimerTask(8);
                timer.schedule(blinkTask, 0, 180);
                break;
            case 9:
                timer = new Timer();
                blinkTask = new FlashTimerTask(9);
                timer.schedule(blinkTask, 0, 150);
                break;
            // Mode 10 starts a FlashTimerTask(-1) at 500 ms. After six toggles it asks
            // TorchHandler for a FlashTimerTask(0) at 1500 ms, which switches back after its own
            // six, so fast and slow groups alternate.
            case 10:
                timer = new Timer();
                blinkTask = new FlashTimerTask(-1);
                timer.schedule(blinkTask, 0, 500);
                break;
        }
    }

    /**
     * One blink timer tick flips blinkState and posts it to the handler. A mode of 0 or below also
     * counts ticks and, on every sixth, posts message 100 carrying the mode so TorchHandler can
     * start the other rhythm; positive modes blink at one rate until cancelled.
     */
    class FlashTimerTask extends TimerTask {
        private int mode;
        private int count = 0;

        FlashTimerTask(int mode) {
            this.mode = mode;
        }

        @Override
        public void run() {
            Logger.debug(tag, "currTime:" + BitmapUtils.formatTime("MM-dd HH:mm:ss", System.currentTimeMillis()));
            Logger.debug(tag, "count=:" + count);
            // Stops a tick that fires after an off path has set -1, even if the timer cancel has
            // not yet taken effect.
            if (blinkState == -1) {
                return;
            }
            // The flip happens on the timer thread, and only the posted message reaches the flash:
            // what 1 means on and 0 means off.
            Message message = new Message();
            blinkState = (blinkState == 0 ? 1 : 0);
            message.what = blinkState;
            handler.postMessage(message);

            // non-positive modes switch to the other rhythm after six toggles
            if (mode <= 0) {
                count++;
                // count belongs to this task, so each new task after a switch starts again from 0;
                // for example, six ticks at 500 ms give three on/off cycles before the switch.
                if (count == 6) {
                    count = 0;
                    Message delayMsg = new Message();
                    delayMsg.what = 100;
                    delayMsg.arg1 = mode;
                    handler.postMessage(delayMsg);
                }
            }
        }
    }
}
