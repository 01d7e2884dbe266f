// Stands in for Retrofit's Callback (served: retrofit) in the form the merged classes use.
package rest;

/**
 * Hears how a call ended.
 */
public interface ResponseCallback {

    /**
     * The call got a response, successful or not.
     */
    void onResponse(HttpCall call, HttpResponse response);

    /**
     * The call failed before a response.
     */
    void onFailure(HttpCall call, Throwable throwable);
}
