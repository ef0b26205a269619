package com.nordalia.targetact.client;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake from accelerometer readings; the client opens its debug dialog on a shake.
 */
public class MotionDetector implements SensorEventListener {

    /**
     * Acceleration, in multiples of gravity, above which a reading counts as a shake.
     */
    public static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;

    public interface MotionListener {
        void onEvent(boolean isMotion);
    }

    public MotionListener motionListener;

    public void setMotionListener(MotionListener listener) {
        this.motionListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (motionListener == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            motionListener.onEvent(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
