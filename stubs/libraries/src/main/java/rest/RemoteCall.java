// Stands in for Retrofit's Call (served: retrofit) under the name the merged classes use.
package rest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A call that is sent in the background.
 */
public final class RemoteCall extends HttpCall {

    public RemoteCall(Call<Object> call) {
        super(call);
    }

    /**
     * Sends the call; callback hears of its response or failure.
     */
    public void enqueue(ResponseCallback callback) {
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> done, Response<Object> response) {
                callback.onResponse(new HttpCall(done), new HttpResponse(response));
            }

            @Override
            public void onFailure(Call<Object> done, Throwable failure) {
                callback.onFailure(new HttpCall(done), failure);
            }
        });
    }
}
