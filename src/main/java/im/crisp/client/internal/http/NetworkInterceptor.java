/*
 * OkHttp network interceptor that hands each request to ConnectivityMonitor.execute, which throws
 * an IOException instead of proceeding when offline.
 */
package im.crisp.client.internal.http;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class NetworkInterceptor implements Interceptor {

    @Override
    public final Response intercept(@NonNull final Interceptor.Chain chain) throws IOException {
        return ConnectivityMonitor.execute(chain);
    }
}
