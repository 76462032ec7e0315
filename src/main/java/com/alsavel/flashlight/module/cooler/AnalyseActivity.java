/*
 * Screen that plays a looping scan animation while a cooling analysis runs, then stores the
 * analysis result in an intent for CoolerActivity. onCreate binds the images, starts an
 * AnalyseThread with this activity and creates a TaskManager as the analyser. onResume registers a
 * battery-change receiver and schedules a ScanTimerTask 800 ms later. The animation starts on a
 * window-focus change and is cancelled in onStop, in onDestroy or when onResult arrives. onResult
 * moves its work to the UI thread with runOnUiThread before touching any field.
 */
package com.alsavel.flashlight.module.cooler;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.i.DisplayUtils;
import com.alsavel.flashlight.common.mvp.BaseActivity;
import com.alsavel.flashlight.module.cooler.task.CoolerTask;
import com.alsavel.flashlight.module.cooler.task.TaskManager;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 手机降温分析界面。
 */

public class AnalyseActivity extends BaseActivity implements CoolerCallback {
    /**
     * Filled only from onResult, where its contents are replaced wholesale.
     */
    private final ArrayList<Application> appList = new ArrayList();
    ImageView alphaImage;
    private ImageView backgroundImage;
    CoolerTask analyser;
    boolean scanDone;
    boolean analysisStarted;
    private int fromType;
    Intent launchIntent;
    ImageView lightImage;
    ImageView phoneImage;
    private MediaPlayer player;
    private String resultText = null;
    /**
     * These stay -1 and null until an onResult call with exactly three values arrives.
     */
    private int resultCode = -1;
    boolean textAnimatedOut = false;
    private final ValueAnimator.AnimatorUpdateListener updateListener = new UpdateListener(this);
    private final BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    ObjectAnimator translationAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when the launching intent has no from_type extra.
        fromType = getIntent().getIntExtra("from_type", 1);
        setContentView(R.layout.analyse_activity);
        bindViews();
        new AnalyseThread(this).start();
        analyser = new TaskManager();
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                // If stop throws IllegalStateException, the trace is printed and both release and
                // the null assignment are skipped, so player stays set.
                player.stop();
                player.release();
                player = null;

            } catch (IllegalStateException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    protected void bindViews() {
        alphaImage = (ImageView) findViewById(R.id.analyse_imageView_alpha);
        backgroundImage = (ImageView) findViewById(R.id.analyse_imageView_background);
        lightImage = (ImageView) findViewById(R.id.analyse_imageView_light);
        phoneImage = (ImageView) findViewById(R.id.analyse_imageView_phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction("android.intent.action.BATTERY_CHANGED");
        registerReceiver(batteryReceiver, batteryFilter);

        // Both flags are cleared on every resume, before ScanTimerTask is scheduled to run 800 ms
        // later.
        scanDone = false;
        analysisStarted = false;
        new Timer().schedule(new ScanTimerTask(this), 800L);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain or loss; the null check in startTranslationAnimation keeps this
        // to a single animator.
        startTranslationAnimation();
    }

    final void animateTextOut() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        TextView textView = (TextView) findViewById(R.id.analyse_textView1);
        animation.setAnimationListener(new AnimationEndListener(this, textView));
        textView.startAnimation(animation);
    }

    final void startTranslationAnimation() {
        // onStop and onResult null the field, so the next focus change after them can start a
        // fresh animator.
        if (translationAnimator != null) {
            return;
        }
        // 背景图在手机图上方来回平移，模拟扫描效果
        translationAnimator = ObjectAnimator.ofFloat(backgroundImage, "translationY", new float[]{0.0f, (float) (-phoneImage.getHeight()) - DisplayUtils.dpToPx(getApplicationContext(), 47), 0.0f});
        translationAnimator.setInterpolator(new AccelerateInterpolator());
        translationAnimator.addUpdateListener(updateListener);
        translationAnimator.setDuration(1800);
        translationAnimator.setStartDelay(100);
        translationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        translationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        translationAnimator.addListener(new TranslationListener(this));
        translationAnimator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (translationAnimator != null) {
            translationAnimator.cancel();
            translationAnimator = null;
        }
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        if (translationAnimator != null) {
            translationAnimator.cancel();
            translationAnimator = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, hence the try.
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (analyser != null)
            analyser.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the back key, so it never reaches the default handling.
        return true;
    }

    @Override
    public void onResult(Object... results) {
        runOnUiThread(() -> {
            // Results of any other length are ignored. A non-Integer first value keeps the
            // previous code, and a null or non-ArrayList second value keeps the previous list.
            if (results.length == 3) {
                if (results[0] instanceof Integer) {
                    resultCode = (int) results[0];
                }
                if (results[1] != null && results[1] instanceof ArrayList) {
                    ArrayList apps = (ArrayList) results[1];
                    appList.clear();
                    appList.addAll(apps);
                }
                // String.valueOf turns a null third value into the text "null". The intent
                // carrying it is only stored here, not started.
                resultText = String.valueOf(results[2]);
                launchIntent = new Intent(this, CoolerActivity.class);
                launchIntent.putExtra("backtemperature", resultText);
                if (translationAnimator != null) {
                    translationAnimator.cancel();
                    translationAnimator = null;
                    releasePlayer();
                }
                backgroundImage.clearAnimation();
            }
        });

    }
}
