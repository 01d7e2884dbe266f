// Stands in for the fingerprint SDK's HTTP client (not served here); the HTTP work is handed on to
// OkHttp (served).
package remote;

import com.google.firebase.messaging.g_2;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A client. The one that executes requests has an OkHttpClient as delegate; the settings client
 * has that one as delegate and its options (a com.google.firebase.messaging.t_2) beside it.
 */
public final class RemoteClient {

    /**
     * A response: the body of a successful one, else null.
     */
    public static final class Reply {

        public final byte[] body;

        Reply(byte[] body) {
            this.body = body;
        }
    }

    public final Object delegate;

    public final Object options;

    public RemoteClient(Object delegate, Object options) {
        this.delegate = delegate;
        this.options = options;
    }

    /**
     * Sends request to its URL with the query parameters added and the headers set: a POST of
     * body as contentType when there is a body, else a GET.
     */
    public Reply execute(g_2 request, byte[] body, String contentType, Map<String, String> headers,
            Map<String, String> query) throws IOException {
        HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            url.addQueryParameter(parameter.getKey(), parameter.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (body != null) {
            builder.post(RequestBody.create(body, contentType == null ? null : MediaType.get(contentType)));
        }
        try (Response response = ((OkHttpClient) delegate).newCall(builder.build()).execute()) {
            return new Reply(response.isSuccessful() ? response.body().bytes() : null);
        }
    }
}
