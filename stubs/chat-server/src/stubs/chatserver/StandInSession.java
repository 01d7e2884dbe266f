/*
 * Stand-in for the chat server the SDK talks to: one chat session as that server would keep it.
 * This is not the real server; it keeps in memory only what the SDK's events carry.
 */
package stubs.chatserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One session of the chat server stand-in: who it is, the values the SDK set on it, its
 * conversation and every event that arrived for it, in order. Getters return copies; fields are
 * guarded by this object's lock.
 */
public final class StandInSession {

    /** Session id, as sent in session:created and session:joined. */
    private final String id;

    /** Session hash, used by the SDK to build the session's email address. */
    private final String hash;

    /** Website id from session:create, or null for a session first seen on session:join. */
    private final String websiteId;

    /** token_id from session:create, or null. */
    private final String tokenId;

    /** Creation time in epoch milliseconds. */
    private final long createdAt;

    /** Last valid address from session:set_email. */
    private String email;

    /** Last value of session:set_phone. */
    private String phone;

    /** Last value of session:set_nickname. */
    private String nickname;

    /** Last value of session:set_avatar. */
    private String avatar;

    /** Last value of session:set_company. */
    private JsonObject company;

    /** Data merged from every session:set_data. */
    private final JsonObject data = new JsonObject();

    /** Segments from session:set_segments, replaced or appended as its overwrite flag says. */
    private final List<String> segments = new ArrayList<>();

    /** Every entry of every session:event, in order. */
    private final List<JsonObject> events = new ArrayList<>();

    /** Notification tokens registered and not unregistered. */
    private final List<String> notificationTokens = new ArrayList<>();

    /** Last rating from session:feedback:rate. */
    private JsonObject rating;

    /** Last state from storage:sync:update, given back on session:joined. */
    private JsonObject storageState = new JsonObject();

    /** Health of the chat service for this session ("healthy" or "dead"), and since when. */
    private String health = "healthy";

    /** When the health last changed, epoch milliseconds; 0 for the creation time. */
    private long healthSince;

    /** Messages from storage:sync:update of type message, by fingerprint, given back on join. */
    private final List<JsonObject> storedMessages = new ArrayList<>();

    /** The conversation: messages the visitor sent and the operator wrote, in order. */
    private final List<JsonObject> messages = new ArrayList<>();

    /** Every event that arrived for this session, in order. */
    private final List<ChatServerStandIn.ReceivedEvent> received = new ArrayList<>();

    /**
     * Makes a session.
     *
     * @param id        session id
     * @param hash      session hash
     * @param websiteId website id, or null
     * @param tokenId   token id, or null
     */
    StandInSession(String id, String hash, String websiteId, String tokenId) {
        this.id = id;
        this.hash = hash;
        this.websiteId = websiteId;
        this.tokenId = tokenId;
        this.createdAt = System.currentTimeMillis();
    }

    /** @return the session id */
    public String getId() {
        return id;
    }

    /** @return the session hash */
    public String getHash() {
        return hash;
    }

    /** @return the website id from session:create, or null */
    public String getWebsiteId() {
        return websiteId;
    }

    /** @return the token id from session:create, or null */
    public String getTokenId() {
        return tokenId;
    }

    /** @return the last valid email, or null */
    public synchronized String getEmail() {
        return email;
    }

    /** @return the last phone, or null */
    public synchronized String getPhone() {
        return phone;
    }

    /** @return the last nickname, or null */
    public synchronized String getNickname() {
        return nickname;
    }

    /** @return the last avatar URL, or null */
    public synchronized String getAvatar() {
        return avatar;
    }

    /** @return a copy of the last company, or null */
    public synchronized JsonObject getCompany() {
        return company == null ? null : company.deepCopy();
    }

    /** @return a copy of the merged session data */
    public synchronized JsonObject getData() {
        return data.deepCopy();
    }

    /** @return a copy of the segments */
    public synchronized List<String> getSegments() {
        return new ArrayList<>(segments);
    }

    /** @return a copy of the session events, in order */
    public synchronized List<JsonObject> getEvents() {
        return copies(events);
    }

    /** @return a copy of the registered notification tokens */
    public synchronized List<String> getNotificationTokens() {
        return new ArrayList<>(notificationTokens);
    }

    /** @return a copy of the last rating, or null */
    public synchronized JsonObject getRating() {
        return rating == null ? null : rating.deepCopy();
    }

    /** @return a copy of the stored state */
    public synchronized JsonObject getStorageState() {
        return storageState.deepCopy();
    }

    /** @return a copy of the messages stored through storage:sync:update */
    public synchronized List<JsonObject> getStoredMessages() {
        return copies(storedMessages);
    }

    /** @return a copy of the conversation, in order */
    public synchronized List<JsonObject> getMessages() {
        return copies(messages);
    }

    /** @return the events received for this session, in order */
    public synchronized List<ChatServerStandIn.ReceivedEvent> getReceived() {
        return new ArrayList<>(received);
    }

    /**
     * Keeps an event that arrived for this session.
     *
     * @param event the event
     */
    synchronized void record(ChatServerStandIn.ReceivedEvent event) {
        received.add(event);
    }

    /**
     * Sets the health of the chat service as this session sees it.
     *
     * @param health "healthy" or "dead"
     * @param since  since when, epoch milliseconds
     */
    synchronized void setHealth(String health, long since) {
        this.health = health;
        this.healthSince = since;
    }

    /**
     * Sets the email.
     *
     * @param email a valid address
     */
    synchronized void setEmail(String email) {
        this.email = email;
    }

    /**
     * Sets the phone.
     *
     * @param phone the phone
     */
    synchronized void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Sets the nickname.
     *
     * @param nickname the nickname
     */
    synchronized void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Sets the avatar.
     *
     * @param avatar the avatar URL
     */
    synchronized void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Sets the company.
     *
     * @param company the company object
     */
    synchronized void setCompany(JsonObject company) {
        this.company = company;
    }

    /**
     * Merges data: each key replaces the one held.
     *
     * @param more the data to merge
     */
    synchronized void mergeData(JsonObject more) {
        more.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
    }

    /**
     * Replaces or extends the segments.
     *
     * @param more      the segments given
     * @param overwrite true to replace the held ones
     */
    synchronized void updateSegments(List<String> more, boolean overwrite) {
        if (overwrite) {
            segments.clear();
        }
        segments.addAll(more);
    }

    /**
     * Adds session events.
     *
     * @param more the events given
     */
    synchronized void addEvents(List<JsonObject> more) {
        events.addAll(more);
    }

    /**
     * Registers or unregisters a notification token.
     *
     * @param token    the token
     * @param register true to add it, false to remove it
     */
    synchronized void setNotificationToken(String token, boolean register) {
        notificationTokens.remove(token);
        if (register) {
            notificationTokens.add(token);
        }
    }

    /**
     * Sets the rating.
     *
     * @param rating the rating object
     */
    synchronized void setRating(JsonObject rating) {
        this.rating = rating;
    }

    /**
     * Replaces the stored state.
     *
     * @param state the state object
     */
    synchronized void setStorageState(JsonObject state) {
        this.storageState = state;
    }

    /**
     * Stores a message kept by the SDK, replacing one with the same fingerprint.
     *
     * @param message the message
     */
    synchronized void storeMessage(JsonObject message) {
        replaceOrAdd(storedMessages, message);
    }

    /**
     * Adds a message to the conversation, replacing one with the same fingerprint.
     *
     * @param message the message
     */
    synchronized void addMessage(JsonObject message) {
        replaceOrAdd(messages, message);
    }

    /**
     * Replaces the content of a conversation message.
     *
     * @param fingerprint the message's fingerprint
     * @param content     the new content
     * @return false when no message has that fingerprint
     */
    synchronized boolean updateMessage(long fingerprint, JsonElement content) {
        for (JsonObject message : messages) {
            if (message.get("fingerprint").getAsLong() == fingerprint) {
                message.add("content", content);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the session:joined payload from what the session holds.
     *
     * @param buster the prelude's buster
     * @return the payload
     */
    synchronized JsonObject toJoined(long buster) {
        JsonObject joined = new JsonObject();
        joined.addProperty("session_id", id);
        joined.addProperty("session_hash", hash);
        joined.addProperty("last_active", System.currentTimeMillis());
        joined.addProperty("buster", buster);
        joined.addProperty("initiated", !messages.isEmpty());
        joined.addProperty("socket", true);
        joined.addProperty("email", email);
        joined.addProperty("phone", phone);
        joined.addProperty("nickname", nickname);
        joined.addProperty("avatar", avatar);
        joined.add("company", company);
        joined.add("segments", ChatServerStandIn.GSON.toJsonTree(segments));
        joined.add("data", data.deepCopy());
        joined.addProperty("users_available", true);
        joined.addProperty("last_available", System.currentTimeMillis());
        JsonObject metrics = new JsonObject();
        metrics.addProperty("count", 0);
        metrics.addProperty("mean", 0);
        joined.add("response_metrics", metrics);
        joined.addProperty("count_operators", 1);
        joined.add("active_operators", ChatServerStandIn.GSON.toJsonTree(List.of(ChatServerStandIn.operator(createdAt))));
        JsonObject status = new JsonObject();
        status.addProperty("health", health);
        status.addProperty("since", healthSince != 0 ? healthSince : createdAt);
        joined.add("status", status);
        JsonObject storage = new JsonObject();
        storage.add("message", ChatServerStandIn.GSON.toJsonTree(copies(storedMessages)));
        storage.add("state", storageState.deepCopy());
        joined.add("storage", storage);
        JsonObject sync = new JsonObject();
        sync.add("messages", ChatServerStandIn.GSON.toJsonTree(copies(messages)));
        joined.add("sync", sync);
        return joined;
    }

    /**
     * Replaces the message with the same fingerprint, or adds it at the end.
     *
     * @param list    the list
     * @param message the message, with a fingerprint
     */
    private static void replaceOrAdd(List<JsonObject> list, JsonObject message) {
        long fingerprint = message.get("fingerprint").getAsLong();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("fingerprint").getAsLong() == fingerprint) {
                list.set(i, message);
                return;
            }
        }
        list.add(message);
    }

    /**
     * Deep-copies a list of objects.
     *
     * @param list the list
     * @return the copy
     */
    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list.size());
        list.forEach(o -> out.add(o.deepCopy()));
        return out;
    }
}
