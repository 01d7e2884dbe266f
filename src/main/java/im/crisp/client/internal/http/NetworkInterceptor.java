package im.crisp.client.internal.http;

import J6.E_2;
import J6.t_2;

import O6.g_2;

import androidx.annotation.NonNull;

/**
 * Fails every request with an IOException while the device reports no connectivity.
 */
public final class NetworkInterceptor implements t_2 {

    @Override
    public final E_2 a(@NonNull final g_2 chain) {
        return ConnectivityMonitor.execute(chain);
    }
}
