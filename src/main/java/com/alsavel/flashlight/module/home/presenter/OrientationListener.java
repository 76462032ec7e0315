/*
 * Caches the latest accelerometer and magnetometer readings and, on every sensor event, combines
 * the pair into a rotation matrix and then azimuth, pitch and roll angles. The angles go into a
 * local array, so only the two cached readings outlast each call.
 */
package com.alsavel.flashlight.module.home.presenter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class OrientationListener implements SensorEventListener {

    /**
     * 加速度传感器数据
     */
    private float[] accelerometerValues;
    /**
     * 地磁场传感器数据
     */
    private float[] magnetometerValues;

    final TorchActivity activity;

    OrientationListener(TorchActivity activity) {
        this.activity = activity;

        // Zero vectors let the first event from either sensor be combined before the other sensor
        // has reported.
        accelerometerValues = new float[3];
        magnetometerValues = new float[3];
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent == null || sensorEvent.sensor == null) {
            return;
        }
        int sensorType = sensorEvent.sensor.getType();
        if (Sensor.TYPE_ACCELEROMETER == sensorType) {
            // The event's array is copied because the framework may reuse it for later events.
            accelerometerValues = sensorEvent.values.clone();//实例化数组
        } else if (Sensor.TYPE_MAGNETIC_FIELD == sensorType) {
            magnetometerValues = sensorEvent.values.clone();
        }

        float[] R = new float[9];
        float[] values = new float[3];//values里存放着返回的数据

        // getRotationMatrix() must be called before getOrientation()
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magnetometerValues);
        SensorManager.getOrientation(R, values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
