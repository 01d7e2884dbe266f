/*
 * Holds the state the server sends when a visitor session is joined, mapped by Gson from the names
 * in the annotations. For Java serialization it stores itself as a single JSON string. Most
 * getters return plain fields, but the session-state ones go through storage.getState() or sync,
 * so those objects must be non-null before such calls. Alert, identity and pre-chat checks combine
 * that stored state with the settings held by DiskStore.getExistingInstance(). setEmail and
 * setPhone also call setDefaultIntent on the stored state.
 */
package im.crisp.client.internal.network.events.inbound;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.Company;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.compose.ComposeEvent;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.data.Operator;
import im.crisp.client.internal.data.SessionData;
import im.crisp.client.internal.model.ConversationState;
import im.crisp.client.internal.model.Country;
import im.crisp.client.internal.model.OnboardingMessages;
import im.crisp.client.internal.model.SessionStatus;
import im.crisp.client.internal.model.Statistics;
import im.crisp.client.internal.payload.ErrorEvent;
import im.crisp.client.internal.serialization.GsonProvider;
import im.crisp.client.internal.theme.ConversationFlows;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SessionJoinedEvent extends ErrorEvent implements Serializable {
    public static final String TYPE = "session:joined";

    static final long serialVersionUID = 1L;
    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("session_hash")
    private String sessionHash;
    @SerializedName("last_active")
    private Date lastActive;
    @SerializedName("buster")
    private long buster;
    @SerializedName("initiated")
    private boolean initiated;
    @SerializedName("socket")
    private boolean socket;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private URL avatar;
    @SerializedName("company")
    private Company company;
    @SerializedName("segments")
    private List<String> segments;
    /**
     * May be null when the server omits it; getData and addData both handle that case.
     */
    @SerializedName("data")
    private JsonObject data;
    @SerializedName("users_available")
    private boolean usersAvailable;
    @SerializedName("last_available")
    private Date lastAvailable;
    @SerializedName("response_metrics")
    private Statistics responseMetrics;
    @SerializedName("count_operators")
    private int countOperators;
    @SerializedName("active_operators")
    private List<Operator> activeOperators;
    @SerializedName("status")
    private SessionStatus status;
    @SerializedName("storage")
    private OnboardingMessages storage;
    @SerializedName("sync")
    private ConversationState sync;
    @SerializedName("context")
    private Country context;

    public SessionJoinedEvent() {
        super();
        // Gson and plain construction run this constructor, but Java deserialization does not,
        // which is why readObject sets the event name again.
        super.eventName = TYPE;
    }

    /**
     * Checks whether the settings require identity data and the stored session state asks for it.
     *
     * @return whether request of identity data is needed
     */
    private boolean isPreChatRequired() {
        // Gives false whenever settings is null. Otherwise it needs hasEmailOrPhone plus at least
        // one of the three stored flags; for example, hasEmailOrPhone true with only
        // isIdentityRequired true gives true.
        SettingsEvent settings = DiskStore.getExistingInstance().getSettings();
        SessionData data = this.storage.getState();
        return (settings != null
                && settings.settings.hasEmailOrPhone()
                && (data.isWarnReplyShown() || data.isEmailInvalidShown() || data.isIdentityRequired())
        );
    }

    /**
     * Public form of the newest-first ordering, usable as a Comparator<Operator> through
     * SessionJoinedEvent::compareOperators. It yields the same order getLatestOperator sorts by.
     */
    public static int compareOperators(final Operator operator1, final Operator operator2) {
        return SessionJoinedEvent.compareByDate(operator1, operator2);
    }

    @SuppressWarnings("unused")
    private void readObject(ObjectInputStream inputStream) throws IOException {
        // Reads back the one UTF string writeObject wrote and parses it into a temporary instance.
        // Every field is then copied across, because readObject must fill this object rather than
        // return a new one. A field added to the class but not copied here is lost after Java
        // deserialization.
        SessionJoinedEvent self = GsonProvider.getGson().fromJson(inputStream.readUTF(), SessionJoinedEvent.class);

        this.eventName = TYPE;
        this.error = self.error;
        this.sessionId = self.sessionId;
        this.sessionHash = self.sessionHash;
        this.lastActive = self.lastActive;
        this.buster = self.buster;
        this.initiated = self.initiated;
        this.socket = self.socket;
        this.email = self.email;
        this.phone = self.phone;
        this.nickname = self.nickname;
        this.avatar = self.avatar;
        this.company = self.company;
        this.segments = self.segments;
        this.data = self.data;
        this.usersAvailable = self.usersAvailable;
        this.lastAvailable = self.lastAvailable;
        this.responseMetrics = self.responseMetrics;
        this.countOperators = self.countOperators;
        this.activeOperators = self.activeOperators;
        this.status = self.status;
        this.storage = self.storage;
        this.sync = self.sync;
        this.context = self.context;
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        // The whole event becomes one Gson JSON string, so the serialized form depends only on the
        // Gson mapping, and readObject parses it with the same instance.
        outputStream.writeUTF(GsonProvider.getGson().toJson(this));
    }

    public void resetAlerts() {
        SessionData data = this.storage.getState();
        data.resetAlerts();
    }

    public boolean isAccountRequirementPending() {
      // True for every identity type other than PROVIDED_OR_NOT_REQUIRED, such as UNDECIDED, PHONE
      // or EMAIL as chosen in updateAlertsIfIncomplete.
      return (this.storage.getState().getIdentity() != SessionData.SessionIntent.IdentityType.PROVIDED_OR_NOT_REQUIRED);
    }

    public void setAvatar(URL avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        // Unlike setNickname, setAvatar and setCompany, a phone change also calls setDefaultIntent
        // on the stored session state.
        this.getStorageData().setDefaultIntent();
    }

    public URL getAvatar() {
        return this.avatar;
    }

    public long getBuster() {
        return this.buster;
    }

    /**
     * The session's data as the server holds it; empty when it sent none.
     */
    public JsonObject getData() {
        // With no data, a new empty object is returned on each call and is not kept, so writes to
        // it are lost; addData is how keys get stored.
        return this.data != null ? this.data : new JsonObject();
    }

    public ComposeEvent getSyncState() {
      return this.sync.getCompose();
    }

    public int getCountOperators() {
      return this.countOperators;
    }

    public Operator getLatestOperator() {
        Operator latestOperator = null;
        if (this.activeOperators != null && !this.activeOperators.isEmpty()) {
            // Sorts a copy so activeOperators keeps its received order, which applyFlow relies on
            // when it takes the first entry. With timestamps 1000 and 2000 the comparator puts
            // 2000 first, so the newest operator is returned. A null or empty list gives null.
            List<Operator> operators = new ArrayList<>(activeOperators);
            Collections.sort(operators, (op1, op2) -> compareByDate(op1, op2));
            latestOperator = operators.get(0);
        }
        return latestOperator;
    }

    public Date getLastAvailable() {
      return this.lastAvailable;
    }

    public List<ChatMessage> getMessages() {
      return this.sync.getMessages();
    }

    public String getNickname() {
        return this.nickname;
    }

    public Statistics getResponseMetrics() {
        return this.responseMetrics;
    }

    public String getSessionHash() {
      return this.sessionHash;
    }

    public String getSessionId() {
      return this.sessionId;
    }

    public SessionData getStorageData() {
      return this.storage.getState();
    }

    public SessionStatus getStatus() {
        return this.status;
    }

    public List<ChatMessage> getStoredMessages() {
      return this.storage.getMessages();
    }

    public boolean isUsersAvailable() {
        return this.usersAvailable;
    }

    public void refreshSyncMessages() {
        this.sync.refreshMessages();
    }

    public boolean updateAlertsIfIncomplete() {
        SessionData data = this.storage.getState();
        // Runs only when isAlertsAndGamePresent is false, and returns true just in that case. The
        // first argument passed on is true when DiskStore has no unsent messages.
        if (!data.isAlertsAndGamePresent()) {
            DiskStore client = DiskStore.getExistingInstance();
            boolean populatedSession = client.hasUnsentMessages();
            SettingsEvent settings = client.getSettings();
            boolean populatedIdentity = (settings != null && settings.settings.hasEmailOrPhone());
            // Without settings the set is empty, so the identity type below resolves to
            // PROVIDED_OR_NOT_REQUIRED.
            Set<ContactChannel.ChatStorageEntry> identityEntries = (settings != null ? settings.settings.getIdentityTypes() : EnumSet.noneOf(ContactChannel.ChatStorageEntry.class));
            int identitySize = identityEntries.size();
            // The array is sized to the set, so toArray fills it in place, and entries[0] is the
            // set's first element in its iteration order.
            ContactChannel.ChatStorageEntry[] entries = new ContactChannel.ChatStorageEntry[identitySize];
            identityEntries.toArray(entries);

            // Any of three cases gives PROVIDED_OR_NOT_REQUIRED: no settings, hasEmailOrPhone
            // false, or an empty set. Exactly two entries give UNDECIDED. Otherwise the first
            // entry decides: PHONE gives PHONE and any other entry gives EMAIL. So a set holding
            // only PHONE yields PHONE, while PHONE plus one other entry yields UNDECIDED.
            data.updateAlerts(
                    !populatedSession,
                    populatedIdentity,
                    (!populatedIdentity || identitySize == 0 ? SessionData.SessionIntent.IdentityType.PROVIDED_OR_NOT_REQUIRED : (identitySize == 2 ? SessionData.SessionIntent.IdentityType.UNDECIDED : (entries[0] == ContactChannel.ChatStorageEntry.PHONE ? SessionData.SessionIntent.IdentityType.PHONE : SessionData.SessionIntent.IdentityType.EMAIL)))
            );
            return true;
        }
        return false;
    }

    public boolean initAlertsIfMissing() {
        SessionData data = this.storage.getState();
        // Initializes alerts only when none exist and reports whether it did, so existing alert
        // state is not overwritten here.
        if (!data.hasAlerts()) {
            data.initAlerts();
            return true;
        }
        return false;
    }

    public boolean isEmailInvalidShown() {
        return this.storage.getState().isEmailInvalidShown();
    }

    public boolean isWarnReplyShown() {
        return this.storage.getState().isWarnReplyShown();
    }

    public boolean isPreChatFormEnabled() {
        SettingsEvent settings = DiskStore.getExistingInstance().getSettings();
        // Adds requiresIdentify on top of the checks in isPreChatRequired; both must pass for the
        // form to be enabled.
        return (settings != null && settings.settings.requiresIdentify() && this.isPreChatRequired());
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public List<Operator> getOperators() {
        return this.activeOperators;
    }

    public void setEmail(String email) {
        this.email = email;
        // As with setPhone, the stored session state gets setDefaultIntent after the value
        // changes.
        this.getStorageData().setDefaultIntent();
    }

    public void addData(JsonObject data) {
        // Creates the object on first use, then merges key by key. JsonObject.add replaces an
        // existing key, so {a:1} merged with {a:2,b:3} becomes {a:2,b:3}.
        if (this.data == null) {
            this.data = new JsonObject();
        }
        for (final Map.Entry<String, JsonElement> entry : data.entrySet()) {
            this.data.add(entry.getKey(), entry.getValue());
        }
    }

    public void updateSegments(List<String> segments, boolean force) {
        // With force, the given list replaces the current one by reference. Without it, the
        // entries are appended after the existing ones, repeats included, which needs segments to
        // be non-null.
        if (force) {
            this.segments = segments;
        } else {
            this.segments.addAll(segments);
        }
    }

    private static int compareByDate(final Operator operator1, final Operator operator2) {
        // newest first
        return Long.compare(operator2.getTimestamp().getTime(), operator1.getTimestamp().getTime());
    }

    public void setLastAvailable(Date lastAvailable) {
        this.lastAvailable = lastAvailable;
    }

    public void setUsersAvailable(boolean available) {
        this.usersAvailable = available;
    }

    /**
     * flowType must be non-null for the switch. Only DEFAULT resets the compose state.
     */
    public void applyFlow(ConversationFlows.FlowType flowType) {
        switch (flowType) {
            case DEFAULT: {
                this.sync.resetCompose();
                break;
            }
        }

        Operator responder = null;
        // The responder is the first active operator in received order, not the newest one that
        // getLatestOperator picks. With no operators, null is passed to populate.
        if (this.activeOperators != null && !this.activeOperators.isEmpty()) {
                responder = this.activeOperators.get(0);
        }

        this.storage.populate(flowType, responder);
    }
}
