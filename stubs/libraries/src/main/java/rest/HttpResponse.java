// Stands in for Retrofit's Response (served: retrofit) with the fields the merged classes read.
package rest;

import retrofit2.Response;

/**
 * A response: the raw HTTP response and the converted body.
 */
public final class HttpResponse {

    public final okhttp3.Response raw;

    public final Object body;

    public HttpResponse(Response<?> response) {
        this.raw = response.raw();
        this.body = response.body();
    }
}
