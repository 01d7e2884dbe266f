// Stands in for the fingerprint SDK's sensor readings (not served here).
package app.device;

import android.hardware.SensorManager;

import app.channel.ChannelDispatcher;
import kotlin.jvm.functions.Function0;

/**
 * Reads the name of the default sensor of one type (the mode: 1 accelerometer, 3 orientation).
 */
public final class DispatcherLambda implements Function0<Object> {

    private final ChannelDispatcher dispatcher;

    private final int mode;

    public DispatcherLambda(ChannelDispatcher dispatcher, int mode) {
        this.dispatcher = dispatcher;
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        return ((SensorManager) dispatcher.target).getDefaultSensor(mode).getName();
    }
}
