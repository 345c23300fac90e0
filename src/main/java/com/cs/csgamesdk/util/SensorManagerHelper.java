/*
 * Keeps one app-wide helper that registers itself with the accelerometer when a shake listener is
 * set. It calls that listener when acceleration beyond gravity passes a threshold, at most once
 * per second. stop() unregisters it and drops the listener.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells of a shake of the device through the accelerometer.
 */
public class SensorManagerHelper implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /**
     * Measured in m/s² above gravity; SHAKE_INTERVAL is the least gap in milliseconds between two
     * reported shakes.
     */
    private static final float SHAKE_THRESHOLD = 15f;
    private static final long SHAKE_INTERVAL = 1000;

    private static SensorManagerHelper instance;

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    private long lastShake;

    private SensorManagerHelper(Context context) {
        // The application context is used, so the singleton holds no Activity.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SensorManagerHelper(context);
        }
        return instance;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
        // Unregistering first keeps a repeat call from adding a second registration. With no
        // sensor manager or accelerometer, the listener is stored but never called.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.unregisterListener(this);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Stops listening, as on logout.
     */
    public static synchronized void stop() {
        if (instance != null && instance.sensorManager != null) {
            instance.sensorManager.unregisterListener(instance);
            instance.listener = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // This is the length of the acceleration vector minus standard gravity. A device at rest
        // reads about 9.81, giving g near 0; a reading of 26 gives about 16.2, which passes the
        // threshold of 15.
        double g = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (g > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL && listener != null) {
            lastShake = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
