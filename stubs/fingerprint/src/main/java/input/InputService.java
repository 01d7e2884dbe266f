// Stands in for the fingerprint SDK's input device source (not served here).
package input;

import android.hardware.input.InputManager;

/**
 * Lists the device's input devices through its input manager.
 */
public class InputService {

    public final InputManager manager;

    public InputService(InputManager manager) {
        this.manager = manager;
    }
}
