/*
 * Shows a compass screen: readings from the orientation sensor drive a text heading, a rounded
 * degree label and a rotating dial image. initViews builds the views and one reusable
 * RotationAnimation during onCreate. onResume registers this activity as the sensor listener and
 * onPause unregisters it, so onSensorChanged only runs while the screen is in front. lastAzimuth
 * carries the dial's previous angle from one event to the next, so each animation starts where the
 * last one ended.
 */
package com.alsavel.flashlight.module.home.presenter;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.mvp.BaseActivity;
import com.alsavel.flashlight.module.home.view.RotationAnimation;

public class CompassActivity extends BaseActivity implements SensorEventListener {

    private TextView angleText;
    private TextView directionText;
    private ImageView compassImage;
    private SensorManager sensorManager;
    /**
     * Holds the negated azimuth of the last drawn reading, in degrees, because the dial turns
     * opposite to the heading; it is 0 before the first event.
     */
    private float lastAzimuth = 0f;
    private RotationAnimation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CameraFullScreenTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.compass_layout);
        initViews();
    }

    public void initViews() {
        TextView labelText = findViewById(R.id.tv1);
        angleText = findViewById(R.id.tv2);
        directionText = findViewById(R.id.tv3);
        compassImage = findViewById(R.id.img);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        rotateAnimation = new RotationAnimation();
        // Each update is a 200 ms turn, with fill-after so the image stays at the target angle
        // instead of snapping back when the animation ends.
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        // Raises the label above its siblings so the rotating dial image is not drawn over it.
        labelText.bringToFront();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }

        if (sensorManager != null) {
            // The sensor is looked up and registered again on every resume because onPause removed
            // the listener.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent == null || sensorEvent.sensor == null) {
            return;
        }

        float azimuth = sensorEvent.values[0];
        // Because lastAzimuth is stored negated, an unchanged heading such as 90 gives -90 on both
        // sides, and the event is skipped.
        if (lastAzimuth == -azimuth) { //filter out unnecessary UI updates
            return;
        }

        // The four main points get 40° sectors and the diagonals 50°: north wraps across 0, so 345
        // and 15 both read north, and anything between 290 and 340 falls through to the final
        // north-west branch.
        if ((azimuth >= 340 && azimuth <= 360) || (azimuth >= 0 && azimuth <= 20)) {
            directionText.setText(getString(R.string.text_orientation_north));
        } else if (azimuth > 20 & azimuth < 70) {
            directionText.setText(getString(R.string.text_orientation_north_east));
        } else if (azimuth >= 70 && azimuth <= 110) {
            directionText.setText(getString(R.string.text_orientation_east));
        } else if (azimuth > 110 && azimuth < 160) {
            directionText.setText(getString(R.string.text_orientation_south_east));
        } else if (azimuth >= 160 && azimuth <= 200) {
            directionText.setText(getString(R.string.text_orientation_south));
        } else if (azimuth < 250 & azimuth > 200) {
            directionText.setText(getString(R.string.text_orientation_south_west));
        } else if (azimuth >= 250 && azimuth <= 290) {
            directionText.setText(getString(R.string.text_orientation_west));
        } else {
            directionText.setText(getString(R.string.text_orientation_north_west));
        }

        // The fraction is truncated, so 123.8 shows as 123°.
        angleText.setText(((int) azimuth) + "\u00b0");
        // Example: a previous heading of 30 and a new one of 45 animate the dial from -30 to -45
        // degrees.
        rotateAnimation.setFromDegrees(lastAzimuth);
        rotateAnimation.setToDegrees(-azimuth);
        compassImage.startAnimation(rotateAnimation);
        lastAzimuth = -azimuth;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) { /* do nothing*/}

}
