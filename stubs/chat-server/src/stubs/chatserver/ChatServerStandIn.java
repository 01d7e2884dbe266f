/*
 * Stand-in for the chat server the SDK talks to (settings over HTTP, chat over Socket.IO, file
 * uploads). It is not the real server: it runs on 127.0.0.1, keeps everything in memory and
 * answers each event from what it was sent. Replies from an operator come only from
 * sendOperatorMessage or POST /operator/{sessionId}/message.
 */
package stubs.chatserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

/**
 * Stand-in for the chat server: the settings HTTP API under {@code /client/website/}, a Socket.IO
 * v4 endpoint that keeps sessions and answers the SDK's events, signed upload URLs, and a way for
 * an operator to write to a session. Start it with {@link #start()}; {@link #main} runs it alone.
 */
public final class ChatServerStandIn {

    /** Gson for the JSON the stand-in reads and writes; nulls are written as the SDK reads them. */
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Converts between the Socket.IO library's Jackson values and Gson trees. */
    private static final ObjectMapper JACKSON = new ObjectMapper();

    /** Loopback address every server binds to. */
    private static final String HOST = "127.0.0.1";

    /** Settings base path, the part of the SDK's settings URL after the host. */
    public static final String SETTINGS_PATH = "/client/website/";

    /** Shape of an email the stand-in accepts; others get "email:invalid_format". */
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    /** Upload size limit sent in bucket:url:upload:generated. */
    private static final int SIZE_LIMIT = 20 * 1024 * 1024;

    /** A 1x1 GIF served for each held animation. */
    private static final byte[] GIF = Base64.getDecoder()
            .decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    /** Held helpdesk articles: slug, category, title, content. */
    private static final String[][] ARTICLES = {
            {"getting-started", "Basics", "Getting started", "Install the app, sign in and open the chat to talk to us."},
            {"reset-password", "Account", "How to reset your password", "Open settings, choose account, then tap reset password and check your email."},
            {"billing-refunds", "Billing", "Refunds and billing", "Refunds are paid back to the card used for the plan within ten days."},
    };

    /** Held animation names; each is served as /files/gif/NAME.gif. */
    private static final String[] GIFS = {"hello", "thank you", "happy cat", "dancing dog", "goodbye"};

    /** The SDK's outbound event names; each is recorded and then handled in {@link #handle}. */
    private static final String[] INBOUND = {
            "session:create", "session:join", "session:heartbeat",
            "message:send", "message:update", "message:compose:send",
            "message:acknowledge:pending", "message:acknowledge:delivered",
            "message:acknowledge:read:received", "message:received:local", "message:received:mirror",
            "storage:sync:update", "session:set_email", "session:set_phone", "session:set_nickname",
            "session:set_avatar", "session:set_company", "session:set_data", "session:set_segments",
            "session:event", "session:feedback:rate", "helpdesk:article:search",
            "helpdesk:article:suggest", "media:animation:list", "bucket:url:upload:generate",
            "notification:provider:register", "notification:provider:unregister",
    };

    /**
     * One event as it arrived.
     *
     * @param name      event name
     * @param sessionId the socket's session at that time, or null before create/join
     * @param payload   the event's JSON object
     * @param at        arrival time, epoch milliseconds
     */
    public record ReceivedEvent(String name, String sessionId, JsonObject payload, long at) {
    }

    /**
     * The ports the stand-in listens on.
     *
     * @param http   settings, operator and file port
     * @param socket Socket.IO port
     */
    public record Ports(int http, int socket) {
    }

    /** A file uploaded to a signed URL: its token, and its content once PUT. */
    private static final class Upload {
        /** Signature the PUT must carry. */
        final String signature;
        /** Content type of the PUT. */
        volatile String contentType;
        /** Bytes of the PUT, null until then. */
        volatile byte[] bytes;

        /**
         * Makes an upload.
         *
         * @param signature signature expected
         * @param type      content type, or null
         * @param bytes     content, or null until PUT
         */
        Upload(String signature, String type, byte[] bytes) {
            this.signature = signature;
            this.contentType = type;
            this.bytes = bytes;
        }
    }

    /** HTTP port asked for, 0 for a free one. */
    private final int httpPortWanted;

    /** Socket.IO port asked for, 0 for a free one. */
    private final int socketPortWanted;

    /** Prelude buster: the start time. */
    private final long buster = System.currentTimeMillis();

    /** Sessions by id, in creation order. */
    private final Map<String, StandInSession> sessions = new LinkedHashMap<>();

    /** Session of each connected socket. */
    private final Map<UUID, String> socketSessions = new ConcurrentHashMap<>();

    /** Every event received, in order. */
    private final List<ReceivedEvent> received = new ArrayList<>();

    /** Uploads and held GIFs by id. */
    private final Map<String, Upload> files = new ConcurrentHashMap<>();

    /** HTTP server, once started. */
    private HttpServer http;

    /** Socket.IO server, once started. */
    private SocketIOServer socket;

    /** Ports, once started. */
    private Ports ports;

    /** A stand-in on free ports. */
    public ChatServerStandIn() {
        this(0, 0);
    }

    /**
     * A stand-in on the given ports.
     *
     * @param httpPort   HTTP port, 0 for a free one
     * @param socketPort Socket.IO port, 0 for a free one
     */
    public ChatServerStandIn(int httpPort, int socketPort) {
        this.httpPortWanted = httpPort;
        this.socketPortWanted = socketPort;
        for (String name : GIFS) {
            files.put(gifId(name), new Upload("", "image/gif", GIF));
        }
    }

    /**
     * Starts both servers on 127.0.0.1.
     *
     * @return the ports they listen on
     */
    public synchronized Ports start() {
        try {
            http = HttpServer.create(new InetSocketAddress(HOST, httpPortWanted), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::serveHttp);
        http.start();
        Configuration config = new Configuration();
        config.setHostname(HOST);
        config.setPort(socketPortWanted != 0 ? socketPortWanted : freePort());
        // A stand-in started again on the same ports binds while old connections linger.
        config.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(config);
        for (String name : INBOUND) {
            socket.addEventListener(name, Object.class, (client, data, ack) -> handle(client, name, data));
        }
        socket.addDisconnectListener(client -> socketSessions.remove(client.getSessionId()));
        socket.start();
        ports = new Ports(http.getAddress().getPort(), config.getPort());
        return ports;
    }

    /**
     * Stops both servers. The lock is not held while they stop, since a socket thread still
     * handling an event waits for it.
     */
    public void stop() {
        SocketIOServer socket;
        HttpServer http;
        synchronized (this) {
            socket = this.socket;
            http = this.http;
        }
        if (socket != null) {
            socket.stop();
        }
        if (http != null) {
            http.stop(0);
        }
    }

    /** @return the ports, or null before {@link #start()} */
    public synchronized Ports getPorts() {
        return ports;
    }

    /** @return the settings base URL, e.g. http://127.0.0.1:PORT/client/website/ */
    public String settingsBaseUrl() {
        return "http://" + HOST + ":" + ports.http() + SETTINGS_PATH;
    }

    /** @return the Socket.IO URL given in the prelude */
    public String socketUrl() {
        return "http://" + HOST + ":" + ports.socket();
    }

    /** @return the HTTP base URL for files and the operator endpoint */
    public String httpUrl() {
        return "http://" + HOST + ":" + ports.http();
    }

    /** @return the sessions, in creation order */
    public synchronized List<StandInSession> sessions() {
        return new ArrayList<>(sessions.values());
    }

    /**
     * @param sessionId a session id
     * @return that session, or null
     */
    public synchronized StandInSession session(String sessionId) {
        return sessions.get(sessionId);
    }

    /** @return every event received, in order */
    public synchronized List<ReceivedEvent> received() {
        return new ArrayList<>(received);
    }

    /**
     * Writes a text message from the operator to a session.
     *
     * @param sessionId the session
     * @param text      the text
     * @return the message sent as message:received
     */
    public JsonObject sendOperatorMessage(String sessionId, String text) {
        return sendOperatorMessage(sessionId, "text", GSON.toJsonTree(text));
    }

    /**
     * Writes a message of any type from the operator to a session: stores it and emits
     * message:received to the session's sockets.
     *
     * @param sessionId the session
     * @param type      message type: text, file, animation, audio, picker, field or carousel
     * @param content   the content: a string for text, an object for the other types
     * @return the message sent
     */
    public JsonObject sendOperatorMessage(String sessionId, String type, JsonElement content) {
        StandInSession session = requireSession(sessionId);
        JsonObject message = new JsonObject();
        message.addProperty("fingerprint", ThreadLocalRandom.current().nextLong(1L, 1L << 53));
        message.addProperty("from", "operator");
        message.addProperty("is_me", false);
        message.addProperty("origin", "chat");
        message.addProperty("timestamp", System.currentTimeMillis());
        message.addProperty("type", type);
        message.add("content", content);
        message.addProperty("read", false);
        JsonObject user = operator(buster);
        user.addProperty("type", "participant");
        user.remove("timestamp");
        message.add("user", user);
        session.addMessage(message);
        emitToSession(sessionId, "message:received", message);
        return message.deepCopy();
    }

    /**
     * Sets the health of the chat service for a session (e.g. "dead" during an outage) and sends
     * the session's state to its sockets again as session:joined.
     *
     * @param sessionId the session
     * @param health    "healthy" or "dead"
     * @param since     since when, epoch milliseconds
     */
    public void setSessionHealth(String sessionId, String health, long since) {
        StandInSession session = requireSession(sessionId);
        session.setHealth(health, since);
        emitToSession(sessionId, "session:joined", session.toJoined(buster));
    }

    /**
     * Emits any event to a session's sockets, e.g. message:removed or session:request:feedback.
     *
     * @param sessionId the session
     * @param name      event name
     * @param payload   event payload
     */
    public void emitToSession(String sessionId, String name, JsonObject payload) {
        socket.getRoomOperations(sessionId).sendEvent(name, toJackson(payload));
    }

    /**
     * Records an event and answers it.
     *
     * @param client the socket it came on
     * @param name   event name
     * @param data   its first argument, as the Socket.IO library decoded it
     */
    private void handle(SocketIOClient client, String name, Object data) {
        JsonObject in = data == null ? new JsonObject() : JsonParser.parseString(fromJackson(data)).getAsJsonObject();
        String sessionId = socketSessions.get(client.getSessionId());
        StandInSession session;
        synchronized (this) {
            received.add(new ReceivedEvent(name, sessionId, in, System.currentTimeMillis()));
            session = sessionId == null ? null : sessions.get(sessionId);
        }
        if (session != null) {
            session.record(new ReceivedEvent(name, sessionId, in, System.currentTimeMillis()));
        }
        switch (name) {
            case "session:create" -> {
                StandInSession created = newSession("session_" + UUID.randomUUID(), string(in, "website_id"), string(in, "token_id"));
                bind(client, created.getId());
                emit(client, "session:created", object("session_id", created.getId()));
            }
            case "session:join" -> {
                String id = string(in, "session_id") != null ? string(in, "session_id") : "session_" + UUID.randomUUID();
                StandInSession joined;
                synchronized (this) {
                    joined = sessions.get(id);
                }
                // An id the stand-in never made (e.g. kept from an earlier run) is taken as new.
                if (joined == null) {
                    joined = newSession(id, null, null);
                }
                bind(client, id);
                emit(client, "session:joined", joined.toJoined(buster));
            }
            case "session:set_email" -> {
                String email = string(in, "email");
                if (email == null || !EMAIL.matcher(email).matches()) {
                    JsonObject error = object("type", "email:invalid_format");
                    error.addProperty("value", email);
                    emit(client, "session:error", error);
                } else if (session != null) {
                    session.setEmail(email);
                }
            }
            case "helpdesk:article:search" -> emit(client, "helpdesk:article:searched", searched(in));
            case "helpdesk:article:suggest" -> emit(client, "helpdesk:article:suggested", suggested(in));
            case "media:animation:list" -> emit(client, "media:animation:listed", animations(in));
            case "bucket:url:upload:generate" -> emit(client, "bucket:url:upload:generated", uploadUrl(in));
            default -> {
                if (session != null) {
                    keep(session, name, in);
                }
            }
        }
    }

    /**
     * Applies an event that changes a session, and answers those that have an answer.
     *
     * @param session the socket's session
     * @param name    event name
     * @param in      payload
     */
    private void keep(StandInSession session, String name, JsonObject in) {
        switch (name) {
            case "message:send" -> {
                JsonObject message = new JsonObject();
                message.add("fingerprint", in.get("fingerprint"));
                message.addProperty("from", "user");
                message.addProperty("is_me", true);
                JsonElement origin = in.get("origin");
                message.addProperty("origin", origin != null && origin.isJsonPrimitive() ? origin.getAsString() : "chat");
                JsonElement timestamp = in.get("timestamp");
                message.addProperty("timestamp", timestamp != null && timestamp.isJsonPrimitive() ? timestamp.getAsLong() : System.currentTimeMillis());
                message.add("type", in.get("type"));
                message.add("content", in.get("content"));
                message.addProperty("read", false);
                session.addMessage(message);
                emitToSession(session.getId(), "message:sent", message);
            }
            case "message:update" -> {
                long fingerprint = in.get("fingerprint").getAsLong();
                if (session.updateMessage(fingerprint, in.get("content"))) {
                    JsonObject updated = new JsonObject();
                    updated.addProperty("fingerprint", fingerprint);
                    updated.add("content", in.get("content"));
                    emitToSession(session.getId(), "message:updated", updated);
                }
            }
            case "session:feedback:rate" -> {
                session.setRating(in.getAsJsonObject("rating"));
                JsonObject rated = new JsonObject();
                rated.add("rating", in.get("rating"));
                emitToSession(session.getId(), "session:feedback:rated", rated);
            }
            case "session:set_phone" -> session.setPhone(string(in, "phone"));
            case "session:set_nickname" -> session.setNickname(string(in, "nickname"));
            case "session:set_avatar" -> session.setAvatar(string(in, "avatar"));
            case "session:set_company" -> session.setCompany(in.getAsJsonObject("company"));
            case "session:set_data" -> session.mergeData(in.getAsJsonObject("data"));
            case "session:set_segments" -> {
                List<String> segments = new ArrayList<>();
                in.getAsJsonArray("segments").forEach(s -> segments.add(s.getAsString()));
                session.updateSegments(segments, in.has("overwrite") && in.get("overwrite").getAsBoolean());
            }
            case "session:event" -> {
                List<JsonObject> events = new ArrayList<>();
                in.getAsJsonArray("events").forEach(e -> events.add(e.getAsJsonObject()));
                session.addEvents(events);
            }
            case "notification:provider:register" -> session.setNotificationToken(string(in, "notification_id"), true);
            case "notification:provider:unregister" -> session.setNotificationToken(string(in, "notification_id"), false);
            case "storage:sync:update" -> {
                JsonElement data = in.get("data");
                if ("state".equals(string(in, "type")) && data.isJsonObject()) {
                    session.setStorageState(data.getAsJsonObject());
                } else if ("message".equals(string(in, "type"))) {
                    JsonArray list = data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
                    if (data.isJsonObject()) {
                        list.add(data);
                    }
                    list.forEach(m -> session.storeMessage(m.getAsJsonObject()));
                }
            }
            // heartbeat, compose, acknowledgements, local and mirror messages: recorded only.
            default -> {
            }
        }
    }

    /**
     * Answers helpdesk:article:search with the held articles whose title or content holds the
     * query, ignoring case.
     *
     * @param in the request
     * @return the helpdesk:article:searched payload
     */
    private static JsonObject searched(JsonObject in) {
        JsonObject search = in.has("search") ? in.getAsJsonObject("search") : new JsonObject();
        String query = lower(string(search, "query"));
        JsonArray results = new JsonArray();
        for (String[] article : ARTICLES) {
            if (matches(article, query)) {
                JsonObject result = object("slug", article[0]);
                result.addProperty("locale", locale(search));
                result.addProperty("category", article[1]);
                result.addProperty("title", article[2]);
                result.addProperty("excerpt", article[3]);
                results.add(result);
            }
        }
        JsonObject echo = object("query", string(search, "query"));
        echo.addProperty("limit", ARTICLES.length);
        echo.addProperty("locale", locale(search));
        JsonObject out = new JsonObject();
        out.add("search", echo);
        out.add("results", results);
        out.add("id", in.get("id"));
        return out;
    }

    /**
     * Whether a held article's title or content holds the lowercase text; empty text matches none.
     */
    private static boolean matches(String[] article, String text) {
        return !text.isEmpty() && (lower(article[2]).contains(text) || lower(article[3]).contains(text));
    }

    /**
     * Answers helpdesk:article:suggest with the titles of the held articles whose title or
     * content holds the part, ignoring case.
     *
     * @param in the request
     * @return the helpdesk:article:suggested payload
     */
    private static JsonObject suggested(JsonObject in) {
        JsonObject suggest = in.has("suggest") ? in.getAsJsonObject("suggest") : new JsonObject();
        String part = lower(string(suggest, "part"));
        JsonArray results = new JsonArray();
        for (String[] article : ARTICLES) {
            if (matches(article, part)) {
                results.add(article[2]);
            }
        }
        JsonObject echo = object("part", string(suggest, "part"));
        echo.addProperty("limit", ARTICLES.length);
        echo.addProperty("locale", locale(suggest));
        JsonObject out = new JsonObject();
        out.add("suggest", echo);
        out.add("results", results);
        out.add("id", in.get("id"));
        return out;
    }

    /**
     * Answers media:animation:list with the held GIFs whose name holds the query, ignoring case;
     * an empty query gives none.
     *
     * @param in the request
     * @return the media:animation:listed payload
     */
    private JsonObject animations(JsonObject in) {
        JsonObject list = in.has("list") ? in.getAsJsonObject("list") : new JsonObject();
        String query = lower(string(list, "query")).trim();
        JsonArray results = new JsonArray();
        for (String name : GIFS) {
            if (!query.isEmpty() && name.contains(query)) {
                JsonObject gif = object("type", "image/gif");
                gif.addProperty("url", httpUrl() + "/files/" + gifId(name) + "/" + encode(name) + ".gif");
                results.add(gif);
            }
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        out.add("id", in.get("id"));
        return out;
    }

    /**
     * Answers bucket:url:upload:generate with a signed PUT URL on the stand-in's HTTP server and
     * the URL the file is served from afterwards.
     *
     * @param in the request
     * @return the bucket:url:upload:generated payload
     */
    private JsonObject uploadUrl(JsonObject in) {
        JsonObject file = in.has("file") ? in.getAsJsonObject("file") : new JsonObject();
        String name = string(file, "name") == null ? "file" : string(file, "name");
        String uploadId = UUID.randomUUID().toString();
        String signature = UUID.randomUUID().toString().replace("-", "");
        files.put(uploadId, new Upload(signature, string(file, "type"), null));
        String path = "/" + uploadId + "/" + encode(name);
        JsonObject urls = object("signed", httpUrl() + "/upload" + path + "?signature=" + signature);
        urls.addProperty("resource", httpUrl() + "/files" + path);
        JsonObject out = object("from", string(in, "from"));
        out.addProperty("type", string(file, "type"));
        out.add("id", in.get("id"));
        out.addProperty("identifier", uploadId);
        JsonObject policy = new JsonObject();
        policy.addProperty("size_limit", SIZE_LIMIT);
        out.add("policy", policy);
        out.add("url", urls);
        return out;
    }

    /**
     * Serves the HTTP side: settings, operator messages, uploads and files.
     *
     * @param exchange the request
     * @throws IOException when the answer can't be written
     */
    private void serveHttp(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if ("GET".equals(method) && exchange.getRequestURI().getPath().startsWith(SETTINGS_PATH)
                    && parts.length >= 4) {
                boolean prelude = parts.length == 5 && "prelude".equals(parts[4]);
                if (parts.length == 4 || prelude) {
                    reply(exchange, 200, "application/json", GSON.toJson(prelude ? prelude() : settings(parts[3])));
                    return;
                }
            }
            if ("POST".equals(method) && parts.length == 4 && "operator".equals(parts[1]) && "message".equals(parts[3])) {
                if (session(parts[2]) == null) {
                    reply(exchange, 404, "text/plain", "no such session\n");
                    return;
                }
                String text = new String(body, StandardCharsets.UTF_8);
                String type = query(exchange, "type");
                JsonObject sent = type == null || "text".equals(type)
                        ? sendOperatorMessage(parts[2], text)
                        : sendOperatorMessage(parts[2], type, JsonParser.parseString(text));
                reply(exchange, 200, "application/json", GSON.toJson(sent));
                return;
            }
            if ("GET".equals(method) && parts.length == 2 && "sessions".equals(parts[1])) {
                JsonArray list = new JsonArray();
                sessions().forEach(s -> list.add(s.toJoined(buster)));
                reply(exchange, 200, "application/json", GSON.toJson(list));
                return;
            }
            Upload upload = parts.length >= 3 ? files.get(parts[2]) : null;
            if ("PUT".equals(method) && parts.length >= 3 && "upload".equals(parts[1]) && upload != null) {
                if (!upload.signature.equals(query(exchange, "signature"))) {
                    reply(exchange, 403, "text/plain", "bad signature\n");
                    return;
                }
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                upload.contentType = type != null ? type : upload.contentType;
                upload.bytes = body;
                reply(exchange, 200, "text/plain", "");
                return;
            }
            if ("GET".equals(method) && parts.length >= 3 && "files".equals(parts[1]) && upload != null && upload.bytes != null) {
                String type = upload.contentType != null ? upload.contentType : "application/octet-stream";
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, upload.bytes.length == 0 ? -1 : upload.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(upload.bytes);
                }
                return;
            }
            reply(exchange, 404, "text/plain", "not found\n");
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", e + "\n");
        }
    }

    /** @return the prelude: the socket URL and the buster */
    private JsonObject prelude() {
        JsonObject urls = object("client", socketUrl());
        urls.addProperty("stream", socketUrl());
        JsonObject endpoints = new JsonObject();
        endpoints.add("socket", urls);
        JsonObject prelude = new JsonObject();
        prelude.addProperty("socket", true);
        prelude.addProperty("buster", buster);
        prelude.add("endpoints", endpoints);
        return prelude;
    }

    /**
     * Builds the settings of a website: plain working defaults.
     *
     * @param websiteId the website id
     * @return the settings payload
     */
    private JsonObject settings(String websiteId) {
        JsonObject channels = object("helpdesk", HOST + ":" + ports.http() + "/helpdesk/");
        channels.addProperty("email", "support@standin.localhost");
        channels.addProperty("phone", "+33100000000");
        JsonObject chat = new JsonObject();
        for (String key : new String[]{"activity_metrics", "email_visitors", "enrich", "file_transfer",
                "helpdesk_link", "junk_filter", "rating", "status_health_dead", "transcript", "visitor_compose", "wait_game"}) {
            chat.addProperty(key, true);
        }
        for (String key : new String[]{"availability_tooltip", "check_domain", "force_identify", "helpdesk_only",
                "hide_on_away", "hide_on_mobile", "hide_vacation", "ignore_privacy", "last_operator_face",
                "ongoing_operator_face", "operator_privacy", "phone_visitors", "position_reverse"}) {
            chat.addProperty(key, false);
        }
        for (String key : new String[]{"allowed_pages", "blocked_countries", "blocked_ips", "blocked_locales", "blocked_pages"}) {
            chat.add(key, new JsonArray());
        }
        chat.addProperty("color_theme", "default");
        chat.addProperty("locale", "en");
        chat.addProperty("text_theme", "default");
        chat.addProperty("tile", "line-in-motion");
        chat.addProperty("welcome_message", "default");
        JsonObject out = object("website", "Stand-in Website");
        out.addProperty("websiteID", websiteId);
        out.addProperty("domain", HOST);
        out.addProperty("mailer", "standin.localhost");
        out.addProperty("online", true);
        out.addProperty("trial", false);
        out.add("operators", GSON.toJsonTree(List.of(operator(buster))));
        out.add("channels", channels);
        out.add("settings", chat);
        out.addProperty("socketURL", socketUrl());
        out.add("plugins", new JsonObject());
        return out;
    }

    /**
     * The stand-in's one operator.
     *
     * @param since its timestamp
     * @return the operator object
     */
    static JsonObject operator(long since) {
        JsonObject operator = object("user_id", "operator-standin");
        operator.addProperty("nickname", "Stand-in Operator");
        operator.addProperty("timestamp", since);
        return operator;
    }

    /**
     * Makes and keeps a session.
     *
     * @param id        its id
     * @param websiteId website id, or null
     * @param tokenId   token id, or null
     * @return the session
     */
    private synchronized StandInSession newSession(String id, String websiteId, String tokenId) {
        StandInSession session = new StandInSession(id, UUID.randomUUID().toString().replace("-", ""), websiteId, tokenId);
        sessions.put(id, session);
        return session;
    }

    /**
     * Ties a socket to a session, leaving the one it had.
     *
     * @param client    the socket
     * @param sessionId the session
     */
    private void bind(SocketIOClient client, String sessionId) {
        String before = socketSessions.put(client.getSessionId(), sessionId);
        if (before != null) {
            client.leaveRoom(before);
        }
        client.joinRoom(sessionId);
    }

    /**
     * @param sessionId a session id
     * @return that session
     * @throws IllegalArgumentException when there is none
     */
    private StandInSession requireSession(String sessionId) {
        StandInSession session = session(sessionId);
        if (session == null) {
            throw new IllegalArgumentException("no session " + sessionId);
        }
        return session;
    }

    /**
     * Emits an event to one socket.
     *
     * @param client  the socket
     * @param name    event name
     * @param payload payload
     */
    private static void emit(SocketIOClient client, String name, JsonObject payload) {
        client.sendEvent(name, toJackson(payload));
    }

    /**
     * @param json a Gson tree
     * @return the same value as a Jackson tree, which the Socket.IO library writes as is
     */
    private static Object toJackson(JsonElement json) {
        try {
            return JACKSON.readTree(GSON.toJson(json));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @param value a value the Socket.IO library decoded
     * @return its JSON text
     */
    private static String fromJackson(Object value) {
        try {
            return JACKSON.writeValueAsString(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @param key   a key
     * @param value a string value, or null
     * @return an object with that one entry
     */
    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    /**
     * @param object an object
     * @param key    a key
     * @return its string value, or null when absent or not a primitive
     */
    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /**
     * @param query a search object
     * @return its locale, "en" when absent
     */
    private static String locale(JsonObject query) {
        String locale = string(query, "locale");
        return locale != null ? locale : "en";
    }

    /**
     * @param text a text, or null
     * @return it lowercased, "" for null
     */
    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    /**
     * @param text a path segment
     * @return it URL-encoded
     */
    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * @param name a held GIF's name
     * @return its file id
     */
    private static String gifId(String name) {
        return "gif-" + name.replace(' ', '-');
    }

    /**
     * @param exchange a request
     * @param name     a query parameter
     * @return its first value, undecoded, or null
     */
    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /**
     * Writes an answer.
     *
     * @param exchange the request
     * @param status   HTTP status
     * @param type     content type
     * @param text     body
     * @throws IOException when it can't be written
     */
    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** @return a port free on 127.0.0.1 just now */
    private static int freePort() {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
            return probe.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs the stand-in until killed and prints its URLs.
     *
     * @param args optional HTTP port and Socket.IO port; 0 or none for free ones
     */
    public static void main(String[] args) {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ChatServerStandIn server = new ChatServerStandIn(httpPort, socketPort);
        server.start();
        System.out.println("Chat server stand-in (not the real server) on 127.0.0.1");
        System.out.println("settings base: " + server.settingsBaseUrl());
        System.out.println("socket.io:     " + server.socketUrl());
        System.out.println("sessions:      GET " + server.httpUrl() + "/sessions");
        System.out.println("operator:      curl -d 'hello' " + server.httpUrl() + "/operator/SESSION_ID/message");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
