// Stands in for the fingerprint SDK's display readings (not served here).
package metrics;

import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

import app.device.ModeKind;
import app.device.ModeKinds;

/**
 * Reads the kind of each display: the built-in one is primary.
 */
public final class ModeCollector {

    private final DisplayManager displays;

    public ModeCollector(DisplayManager displays) {
        this.displays = displays;
    }

    /**
     * Each display's kind.
     */
    public List<ModeKind> collect() {
        List<ModeKind> kinds = new ArrayList<>();
        for (Display display : displays.getDisplays()) {
            kinds.add(display.getDisplayId() == Display.DEFAULT_DISPLAY ? ModeKinds.PRIMARY : ModeKinds.SECONDARY);
        }
        return kinds;
    }
}
