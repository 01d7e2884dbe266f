// Stands in for the answer to a Flutter method call (not served here).
package reply;

/**
 * Answers one method call.
 */
public interface Reply {

    /**
     * Answers with a result.
     */
    void success(Object result);
}
