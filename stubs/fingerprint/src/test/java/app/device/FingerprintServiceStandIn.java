// Stand-in for the fingerprint service (a server that isn't rebuilt): it answers each request on
// 127.0.0.1 from what the request carries.
package app.device;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes posted requests, keeps them with their headers, and answers each with a request id and
 * the number of parameters it carried; a request that is not JSON gets a 400.
 */
final class FingerprintServiceStandIn {

    /** The requests taken, in order: the body with a "headers" object added. */
    final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    FingerprintServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String answer;
            int status = 200;
            try {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8));
                JSONObject headers = new JSONObject();
                for (String name : exchange.getRequestHeaders().keySet()) {
                    headers.put(name.toLowerCase(Locale.ROOT), exchange.getRequestHeaders().getFirst(name));
                }
                requests.add(request.put("headers", headers));
                answer = new JSONObject().put("requestId", "r" + requests.size())
                        .put("params", request.getJSONArray("params").length()).toString();
            } catch (JSONException e) {
                status = 400;
                answer = "{\"error\":" + JSONObject.quote(e.getMessage()) + "}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The service's URL. */
    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void stop() {
        server.stop(0);
    }
}
