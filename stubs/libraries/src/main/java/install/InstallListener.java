// Stands in for the profile installer's diagnostics callback (served: androidx.profileinstaller)
// under the name and members the files use.
package install;

import androidx.profileinstaller.ProfileInstaller;

import java.io.Serializable;

/**
 * Hears how a profile install went; the installer's callbacks are handed on to onResult and
 * onProfileCompressed.
 */
public interface InstallListener extends ProfileInstaller.DiagnosticsCallback {

    /**
     * An install's result code, with its exception or other data.
     */
    void onResult(int code, Serializable data);

    /**
     * The profile on the device is compressed.
     */
    void onProfileCompressed();

    @Override
    default void onResultReceived(int code, Object data) {
        onResult(code, (Serializable) data);
    }

    @Override
    default void onDiagnosticReceived(int code, Object data) {
        // Other diagnostic codes are dropped.
        if (code == ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED) {
            onProfileCompressed();
        }
    }
}
