// Stands in for the fingerprint SDK's sensor collector (not served here).
package app.device;

import android.hardware.SensorManager;

/**
 * The sensors to read and the settings they are read by.
 */
public final class SensorEventCollector {

    public final SensorManager sensorManager;

    public final SessionConfig settings;

    public SensorEventCollector(SensorManager sensorManager, SessionConfig settings) {
        this.sensorManager = sensorManager;
        this.settings = settings;
    }
}
