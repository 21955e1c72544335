/*
 * Implements the Android sensor listener with empty bodies, so sensor readings and accuracy
 * changes delivered to it are discarded and no state is kept.
 */
package com.google.android.exoplayer2t.video.spherical;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class OrientationListener implements SensorEventListener {
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    OrientationListener() {
    }

    public void onSensorChanged(SensorEvent event) {
    }
}
