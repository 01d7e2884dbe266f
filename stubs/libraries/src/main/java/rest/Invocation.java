// Stands in for Retrofit's Invocation (served: retrofit) with the field the merged classes read.
package rest;

import java.lang.reflect.Method;

/**
 * The service method that a request was made for.
 */
public final class Invocation {

    public final Method method;

    public Invocation(Method method) {
        this.method = method;
    }
}
