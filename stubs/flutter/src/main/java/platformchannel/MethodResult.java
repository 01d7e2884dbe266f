// Stands in for the answer to a Flutter method call, in its full form (not served here).
package platformchannel;

import reply.Reply;

/**
 * Answers one method call: a result, an error, or that the method is not implemented.
 */
public interface MethodResult extends Reply {

    /**
     * Answers that no such method is handled.
     */
    void notImplemented();

    /**
     * Answers with an error code, its message and details.
     */
    void error(Object details, String code, String message);
}
