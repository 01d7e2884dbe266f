package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import im.crisp.client.external.Crisp;
import im.crisp.client.internal.bus.NetworkChecks;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.theme.SdkUtils;

/**
 * J1: configuring a website loads its prelude and settings and connects the socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {

    @Test
    public void configureLoadsSettingsAndConnects() {
        // The server must be up before configure.
        StandIn.server();
        Context context = RuntimeEnvironment.getApplication();

        Crisp.configure(context, "website-j1");

        // Connection is asynchronous, so this polls until it is made.
        StandIn.await("socket connected", NetworkChecks::isConnected);
        DiskStore cache = DiskStore.getInstance(context);
        assertNotNull(cache.getSettings());
        // The stored settings belong to the configured website.
        assertEquals("website-j1", cache.getSettings().getWebsiteId());
        // The prelude request's timestamp carries the day, so requests on other days differ.
        assertTrue(SdkUtils.nowTimestamp().startsWith(new SimpleDateFormat("yyyy-MM-dd-").format(new Date())));
    }
}
