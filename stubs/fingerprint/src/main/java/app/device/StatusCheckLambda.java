// Stands in for the fingerprint SDK's device checks (not served here).
package app.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;

import kotlin.jvm.functions.Function0;

/**
 * Checks mode 0 whether the device is locked by a secret, mode 1 whether USB debugging is on; each
 * gives a Success or the problem that kept it from an answer.
 */
public final class StatusCheckLambda implements Function0<Object> {

    private final SystemStats stats;

    private final int mode;

    public StatusCheckLambda(SystemStats stats, int mode) {
        this.stats = stats;
        this.mode = mode;
    }

    @Override
    public Object invoke() {
        if (mode == 0) {
            KeyguardManager keyguard = (KeyguardManager) stats.context.getSystemService(Context.KEYGUARD_SERVICE);
            return keyguard == null ? new ErrorResult(AccessError.UNAVAILABLE) : new Success(keyguard.isDeviceSecure());
        }
        try {
            return new Success(Settings.Global.getInt(stats.context.getContentResolver(), Settings.Global.ADB_ENABLED) != 0);
        } catch (Settings.SettingNotFoundException e) {
            return new ErrorResult(CheckError.UNAVAILABLE);
        }
    }
}
