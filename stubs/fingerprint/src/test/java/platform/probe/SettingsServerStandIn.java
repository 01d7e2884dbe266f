package platform.probe;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the fingerprint SDK's settings server, which is not rebuilt: on 127.0.0.1 at a free
 * port, it keeps settings documents by path and answers a GET of a path with its document, or 404.
 */
final class SettingsServerStandIn implements AutoCloseable {

    private final Map<String, byte[]> documents = new ConcurrentHashMap<>();

    private final HttpServer server;

    SettingsServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /**
     * Keeps document as the settings at path.
     */
    void put(String path, byte[] document) {
        documents.put(path, document);
    }

    /**
     * The URL of path on this server.
     */
    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] document = "GET".equals(exchange.getRequestMethod())
                ? documents.get(exchange.getRequestURI().getPath()) : null;
        if (document == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, document.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(document);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
