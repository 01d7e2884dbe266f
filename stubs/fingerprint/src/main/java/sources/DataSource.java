// Stands in for the fingerprint SDK's identifier stores (not served here).
package sources;

import android.hardware.input.InputManager;

import java.util.Map;

import app.device.IdentifierResult;
import input.InputService;

/**
 * A store of identifiers by name, itself known by its id, on a device whose input devices its
 * input manager lists.
 */
public final class DataSource extends InputService {

    public final String id;

    private final Map<String, String> identifiers;

    public DataSource(InputManager manager, String id, Map<String, String> identifiers) {
        super(manager);
        this.id = id;
        this.identifiers = identifiers;
    }

    /**
     * The identifier stored under name; its value is null when there is none.
     */
    public IdentifierResult lookup(String name) {
        return new IdentifierResult(identifiers.get(name));
    }
}
