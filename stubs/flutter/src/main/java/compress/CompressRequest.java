// Stands in for flutter_image_compress's compress-list request (the Flutter plugin is not served):
// the method call's arguments and the reply that answers it (dispatch/TaskRunner case 25).
package compress;

import java.util.List;
import java.util.function.Consumer;

/**
 * A method call to compress an image in memory, and its reply.
 */
public final class CompressRequest {
    /** The method call. */
    public final Call call;
    private final Consumer<Object> result;

    public CompressRequest(List<Object> arguments, Consumer<Object> result) {
        this.call = new Call(arguments);
        this.result = result;
    }

    /** Answers the call: the compressed bytes, or null when compressing failed. */
    public void reply(Object value) {
        result.accept(value);
    }

    /** A method call's arguments. */
    public static final class Call {
        /** The positional arguments. */
        public final Object arguments;

        Call(Object arguments) {
            this.arguments = arguments;
        }
    }
}
