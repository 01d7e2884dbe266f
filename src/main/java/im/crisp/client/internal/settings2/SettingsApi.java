/*
 * Retrofit endpoints resolved against the settings base URL: getSettings fetches a website's
 * settings, getPrelude its socket configuration, and each also passes a timestamp through a @Query
 * parameter.
 */
package im.crisp.client.internal.settings2;

import im.crisp.client.internal.model.SocketConfig;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SettingsApi {

    @GET("{WEBSITE_ID}/")
    Call<SettingsEvent> getSettings(@Path("WEBSITE_ID") final String websiteId, @Query("") final long timestamp);

    @GET("{WEBSITE_ID}/prelude/")
    Call<SocketConfig> getPrelude(@Path("WEBSITE_ID") final String websiteId, @Query("") final String timestamp);
}
