// Stands in for Retrofit's Call (served: retrofit) under the name the merged classes use.
package rest;

import misc.RequestInfo;

import retrofit2.Call;

/**
 * A call, for its request.
 */
public class HttpCall {

    public final Call<Object> call;

    public HttpCall(Call<Object> call) {
        this.call = call;
    }

    /**
     * The call's request.
     */
    public RequestInfo request() {
        return new RequestInfo(call.request());
    }
}
