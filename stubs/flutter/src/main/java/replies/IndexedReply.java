// Stands in for a Flutter reply wrapper (not served here).
package replies;

import platformchannel.MethodResult;
import reply.Reply;

/**
 * Picked by mode: 7 answers a platform view resize through the call's result.
 */
public final class IndexedReply implements Reply {

    public final int mode;

    private final MethodResult result;

    public IndexedReply(int mode, MethodResult result) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public void success(Object value) {
        result.success(value);
    }
}
