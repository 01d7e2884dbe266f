/*
 * Holds the socket settings read by Gson: whether the socket is used, a buster number and nested
 * endpoint URLs. getUrl reads the client endpoint and rewrites a leading ws or wss scheme to https
 * before parsing it into a URL.
 */
package im.crisp.client.internal.model;

import com.google.gson.annotations.SerializedName;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SocketConfig {

    private static final String SECURE_SCHEME = "https";

    /**
     * Group 1 matches ws or wss only at the start of the string, and the :// must follow it.
     */
    private static final Pattern WEBSOCKET_PATTERN = Pattern.compile("(^ws{1,2})://");

    @SerializedName("socket")
    private boolean socket;

    @SerializedName("buster")
    private long buster;

    @SerializedName("endpoints")
    private SocketEndpoints endpoints;

    public final long getBuster() {
        return buster;
    }

    public final URL getUrl() {
        String url = SocketEndpoints.SocketUrls.getClient(SocketEndpoints.getSocket(endpoints));
        Matcher wsMatcher = WEBSOCKET_PATTERN.matcher(url);
        if (wsMatcher.find()) {
            int start = wsMatcher.start(1);
            int end = wsMatcher.end(1);
            url = start > -1 && end > -1 && url.length() > end ? SECURE_SCHEME + url.substring(end) : url;
        }

        try {
            return new URL(url);
        } catch (MalformedURLException urlException) {
            return null;
        }
    }

    public final boolean isSocket() {
        return socket;
    }

    public static final class SocketEndpoints {

        @SerializedName("socket")
        private SocketUrls socket;

        private SocketEndpoints() {
        }

        public static SocketUrls getSocket(SocketEndpoints endpoints) {
            return endpoints.socket;
        }

        public static final class SocketUrls {

            @SerializedName("client")
            private String client;

            @SerializedName("stream")
            private String stream;

            private SocketUrls() {
            }

            public static String getClient(SocketUrls urls) {
                return urls.client;
            }
        }
    }
}
