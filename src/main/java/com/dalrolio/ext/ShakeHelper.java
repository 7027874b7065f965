/*
 * Turns accelerometer readings into a SHAKE callback to the game. setShaker must run once with a
 * Context before any events arrive; it registers at game rate and does nothing on a device without
 * an accelerometer, so no SHAKE is ever sent there.
 */
package com.dalrolio.ext;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer. A jolt well over gravity tells the game "SHAKE", at most once a
 * second.
 */
public class ShakeHelper implements SensorEventListener {
    private static final float SHAKE_FORCE = 2 * SensorManager.GRAVITY_EARTH;
    private static final long SHAKE_INTERVAL = 1000;

    /**
     * Starting at minus the interval lets the very first strong reading fire even when uptime is
     * under a second: at now 200, 200 - (-1000) = 1200, which is at least 1000.
     */
    private long lastShake = -SHAKE_INTERVAL;

    public void setShaker(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // uptimeMillis only moves forward, so changing the wall clock can't block or free the next
        // shake.
        long now = SystemClock.uptimeMillis();
        // The magnitude includes gravity, so a phone at rest reads about g and never fires, while
        // (g, 0, 3g) gives about 3.16g, over the 2g limit; lastShake moves only when the callback
        // fires.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_FORCE && now - lastShake >= SHAKE_INTERVAL) {
            lastShake = now;
            DeviceHelper.onAndroidCallback("SHAKE", "");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
