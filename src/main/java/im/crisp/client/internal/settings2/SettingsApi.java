package im.crisp.client.internal.settings2;

import im.crisp.client.internal.model.SocketConfig;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;

import o7.c_2;

import q7.f_2;
import q7.s_2;
import q7.t_2;

/**
 * Paths are relative and resolve under the base URL set in SettingsLoader. The website id fills
 * {WEBSITE_ID}.
 */
public interface SettingsApi {

    @f_2("{WEBSITE_ID}/")
    c_2<SettingsEvent> getSettings(@s_2("WEBSITE_ID") final String websiteId, @t_2("") final long timestamp);

    /**
     * Takes its timestamp as a string, while getSettings takes the prelude's buster as a long.
     */
    @f_2("{WEBSITE_ID}/prelude/")
    c_2<SocketConfig> getPrelude(@s_2("WEBSITE_ID") final String websiteId, @t_2("") final String timestamp);
}
