/*
 * Checks the SDK's Gson setup in both directions without any server. Outbound requests are turned
 * into JSON through toJson and parsed again so their fields can be read. Settings, author and chat
 * message payloads are parsed straight from string literals. The tests share only the one Gson
 * instance and pin field names, the defaults used when keys are missing, equality of parsed
 * authors, and the rule that an unknown type, or content that does not fit its type, parses to
 * null.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import im.crisp.client.internal.compose.MessageReceivedEvent;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.outbound.MessageSendRequest;
import im.crisp.client.internal.outbound.SessionJoinRequest;
import im.crisp.client.internal.serialization.GsonProvider;

/**
 * Issue 2: the JSON the SDK writes for its outbound events and reads from settings and chat
 * messages, through its own Gson setup.
 */
@RunWith(RobolectricTestRunner.class)
public class SerializationTest {

    /**
     * Taken from GsonProvider, so every parse goes through the SDK's own registered setup.
     */
    private final Gson gson = GsonProvider.getGson();

    @Test
    public void outboundEventsAreWrittenUnderTheirNames() {
        SessionJoinRequest join = new SessionJoinRequest("session_1");
        // The result of toJson is printed and parsed again, so the checks apply to the JSON text
        // as it would be sent.
        JsonObject joinJson = JsonParser.parseString(join.toJson().toString()).getAsJsonObject();
        assertEquals("session:join", join.getEventName());
        assertEquals("session_1", joinJson.get("session_id").getAsString());
        // The join request fills in expire, storage, sync and locales on its own; only the session
        // id comes from the caller.
        assertEquals(300000, joinJson.get("expire").getAsInt());
        assertTrue(joinJson.get("storage").getAsBoolean() && joinJson.get("sync").getAsBoolean());
        assertTrue(joinJson.get("locales").isJsonArray());

        MessageSendRequest send = MessageSendRequest.create(new TextMessage("hello"), "session_1");
        JsonObject sendJson = JsonParser.parseString(send.toJson().toString()).getAsJsonObject();
        assertEquals("message:send", send.getEventName());
        assertEquals("hello", sendJson.get("content").getAsString());
        assertEquals("text", sendJson.get("type").getAsString());
        assertEquals("chat", sendJson.get("origin").getAsString());
        // The fingerprint is generated, so only its sign is checked.
        assertTrue(sendJson.get("fingerprint").getAsLong() > 0);
        assertTrue(sendJson.get("signature").getAsString().matches("crisp-sdk-android:[0-9a-f]{64}"));
    }

    @Test
    public void settingsAreReadWithTheCustomizationPluginAndTheDefaultChannel() {
        // An empty settings object reads as the shared ContactChannel.DEFAULT instance, checked by
        // identity, and the customization is read from the plugin under the customization key.
        SettingsEvent settings = gson.fromJson("{\"website\":\"Acme\",\"online\":true,\"settings\":{},"
                + "\"plugins\":{\"urn:crisp.im:customization:0\":{\"settings\":{\"email_invalid\":\"Bad email\"}}}}",
                SettingsEvent.class);
        assertEquals("Acme", settings.getWebsite());
        assertTrue(settings.online);
        assertSame(ContactChannel.DEFAULT, settings.settings);
        assertEquals("Bad email", settings.getCustomization().getEmailInvalid());

        // A settings object with any key, here text_theme, yields a channel other than the
        // default, and an empty plugins object leaves the customization null.
        SettingsEvent bare = gson.fromJson("{\"settings\":{\"text_theme\":\"x\"},\"plugins\":{}}", SettingsEvent.class);
        assertTrue(bare.settings != ContactChannel.DEFAULT);
        assertNull(bare.getCustomization());

        // A payload without the settings or plugins key reads as the default channel, with no customization.
        SettingsEvent missing = gson.fromJson("{\"website\":\"Acme\"}", SettingsEvent.class);
        assertSame(ContactChannel.DEFAULT, missing.settings);
        assertNull(missing.getCustomization());
    }

    @Test
    public void usersAreReadWithNullFieldsAsAbsentAndEqualUsersHashAlike() {
        // Explicit JSON nulls read as absent fields, and the type website makes isWebsite true.
        MessageAuthor website = gson.fromJson("{\"user_id\":null,\"type\":\"website\",\"nickname\":null,\"avatar\":null}", MessageAuthor.class);
        assertTrue(website.isWebsite());
        assertNull(website.getUserId());

        String operator = "{\"user_id\":\"op1\",\"nickname\":\"Ann\"}";
        // Two authors parsed separately from the same text collapse into one set entry, which
        // needs equals and hashCode to agree on them.
        Set<MessageAuthor> operators = new HashSet<>(Arrays.asList(gson.fromJson(operator, MessageAuthor.class),
                gson.fromJson(operator, MessageAuthor.class)));
        assertEquals(1, operators.size());
    }

    @Test
    public void chatMessagesAreReadByTypeAndUnknownTypesDropped() {
        // Fields shared by every payload below, so only type and content change from case to case.
        String common = "\"fingerprint\":42,\"from\":\"operator\",\"is_me\":false,\"origin\":\"chat\","
                + "\"timestamp\":1700000000000,\"read\":true,";
        // The text case is read as a received event and then converted, while the file case below
        // parses ChatMessage directly.
        MessageReceivedEvent text = gson.fromJson("{" + common + "\"type\":\"text\",\"content\":\"hi\"}",
                MessageReceivedEvent.class);
        ChatMessage message = text.toChatMessage();
        assertEquals("hi", ((TextMessage) message.getContent()).getText());
        assertEquals(42L, message.getFingerprint());
        assertEquals(ChatMessage.Sender.OPERATOR, message.getFrom());
        // The timestamp is kept as epoch milliseconds inside a Date.
        assertEquals(1700000000000L, message.getTimestamp().getTime());
        assertTrue(message.isRead());

        ChatMessage file = gson.fromJson("{" + common + "\"type\":\"file\",\"content\":"
                + "{\"name\":\"a.pdf\",\"type\":\"application/pdf\",\"url\":\"https://x.test/a.pdf\"}}", ChatMessage.class);
        assertEquals(ChatMessage.MessageType.FILE, file.getType());
        assertEquals("a.pdf", ((FileMessage) file.getContent()).getName());
        assertEquals("https://x.test/a.pdf", ((FileMessage) file.getContent()).getUrl().toString());

        // An unknown type, video, parses to null rather than throwing.
        assertNull(gson.fromJson("{" + common + "\"type\":\"video\",\"content\":{}}", ChatMessage.class));
        // A known type whose content has the wrong shape also reads as null; here text gets an
        // object where the text case above had a string.
        assertNull(gson.fromJson("{" + common + "\"type\":\"text\",\"content\":{}}", ChatMessage.class));
    }
}
