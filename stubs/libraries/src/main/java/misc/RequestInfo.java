// Stands in for OkHttp's Request (served: okhttp) with the tags the merged classes read.
package misc;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import rest.Invocation;

/**
 * A request's tags by type; Retrofit's Invocation tag is kept as rest.Invocation.
 */
public final class RequestInfo {

    public final Map<Class<?>, Object> tags = new HashMap<>();

    public RequestInfo(Request request) {
        // Only Invocation tags are copied.
        retrofit2.Invocation invocation = request.tag(retrofit2.Invocation.class);
        if (invocation != null) {
            tags.put(Invocation.class, new Invocation(invocation.method()));
        }
    }
}
