// Stands in for the sqflite plugin's result callback (not served here).
package callbacks;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Takes a database operation's value or error.
 */
public interface ResultListener {

    /**
     * The operation's value.
     */
    void putValue(Serializable value);

    /**
     * The operation failed with message and details.
     */
    void sendError(String message, HashMap details);
}
