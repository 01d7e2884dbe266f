// Stands in for the fingerprint SDK's identifier stores (not served here).
package sources;

import java.util.Map;

import app.device.IdentifierResult;

/**
 * A store of identifiers by name, itself known by its id.
 */
public final class DataSource {

    public final String id;

    private final Map<String, String> identifiers;

    public DataSource(String id, Map<String, String> identifiers) {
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
