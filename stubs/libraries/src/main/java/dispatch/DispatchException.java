// Stands in for Retrofit's HttpException and Kotlin's NoWhenBranchMatchedException (served:
// retrofit, kotlin-stdlib) under the name the merged classes use.
package dispatch;

import rest.HttpResponse;

/**
 * A response that was not successful, or a value that no branch expected.
 */
public final class DispatchException extends RuntimeException {

    /**
     * The unsuccessful response, or null.
     */
    public final transient HttpResponse response;

    public DispatchException(HttpResponse response) {
        super("HTTP " + response.raw.code() + " " + response.raw.message());
        this.response = response;
    }

    public DispatchException(int unused) {
        // Kotlin's NoWhenBranchMatchedException has a null message.
        super("No branch matched");
        this.response = null;
    }
}
