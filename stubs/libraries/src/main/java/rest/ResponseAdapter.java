// Stands in for Retrofit's CallAdapter (served: retrofit) in the form the merged classes use;
// Retrofit's calls are handed on.
package rest;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Turns a service method's call into what the method returns.
 */
public interface ResponseAdapter extends CallAdapter<Object, Object> {

    /**
     * The body type of the responses.
     */
    Type getType();

    /**
     * What the service method returns for call.
     */
    Object adapt(RemoteCall call);

    @Override
    default Type responseType() {
        return getType();
    }

    @Override
    default Object adapt(Call<Object> call) {
        return adapt(new RemoteCall(call));
    }
}
