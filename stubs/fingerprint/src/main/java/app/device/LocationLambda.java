// Stands in for the fingerprint SDK's last location reading (not served here).
package app.device;

import android.location.LocationManager;

import kotlin.jvm.functions.Function0;
import location.LocationCollector;

/**
 * Reads the last location that any app was given (mode 1).
 */
public final class LocationLambda implements Function0<Object> {

    private final LocationCollector collector;

    public LocationLambda(LocationCollector collector, int mode) {
        this.collector = collector;
    }

    @Override
    public Object invoke() {
        return collector.manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }
}
