package im.crisp.client.internal.serialization;

import android.net.Uri;

import W4.l;
import W4.m_2;

import im.crisp.client.external.data.message.Message;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.Operator2;
import im.crisp.client.internal.data.SessionData.SessionIntent;
import im.crisp.client.internal.compose.MessageReceivedEvent;
import im.crisp.client.internal.compose.MessageSentEvent;
import im.crisp.client.internal.compose.MessageUpdatedEvent;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;

/**
 * A class that provides Gson instances with type adapters for JSON serialization and deserialization.
 * <p>
 * It configures Gson with type adapters for {@link ChatMessage}, {@link Date}, {@link SessionIntent.GameState},
 * {@link SessionIntent.FeedbackState}, {@link SessionIntent.IdentityType}, {@link MessageReceivedEvent},
 * {@link MessageSentEvent}, {@link MessageUpdatedEvent}, and other message-related classes.
 */
public final class GsonProvider {

    /**
     * A single builder is mutated between builds. Each instance takes the options set at the
     * moment it is built.
     */
    private static final m_2 builder;

    /**
     * A Gson instance configured with type adapters, skipping static and transient fields
     */
    private static final l gson;

    /**
     * A Gson instance configured with type adapters, skipping only static fields
     */
    private static final l gsonWithNulls;

    /**
     * Like {@link #gson}, with one more builder option enabled
     */
    private static final l lenientGson;

    static {
        builder = new m_2();

        builder.c(ChatMessage.class, new ChatMessageAdapter());
        builder.c(Date.class, new DateAdapter());
        builder.c(SessionIntent.GameState.class, new GameAdapter());
        builder.c(SessionIntent.FeedbackState.class,
                new FeedbackAdapter());
        builder.c(SessionIntent.IdentityType.class,
                new IdentityAdapter());
        // Message events
        builder.c(MessageReceivedEvent.class, new MessageReceivedAdapter());
        builder.c(MessageSentEvent.class, new MessageSentAdapter());
        builder.c(MessageUpdatedEvent.class, new MessageUpdatedAdapter());
        // Message classes
        builder.c(ChatMessage.Origin.class, new SenderAdapter());
        builder.c(Message.Origin.class, new OriginAdapter());
        builder.c(Operator2.class, new UserDeserializer());
        builder.c(Uri.class, new UriAdapter());

        // Type adapter factories
        ArrayList factories = builder.e;
        // Factories are appended to the builder's list in this order.
        factories.add(new MessageSerializer());
        factories.add(new ChatMessageContentAdapter());
        factories.add(new SettingsEventAdapter());

        // The modifiers are set again before each build, so each instance skips exactly the fields
        // its comment states.
        builder.b(Modifier.STATIC, Modifier.TRANSIENT);
        gson = builder.a();
        builder.b(Modifier.STATIC);
        gsonWithNulls = builder.a();
        // Restored before the third build so lenientGson matches gson apart from j.
        builder.b(Modifier.STATIC, Modifier.TRANSIENT);
        // Set only after gson and gsonWithNulls are built, so only lenientGson has it.
        builder.j = true;
        lenientGson = builder.a();
    }

    /**
     * Gets the main Gson instance
     * @return Gson instance with type adapters and standard options
     */
    public static l getGson() {
        return gson;
    }

    /**
     * Gets the Gson instance built with the extra builder option
     * @return Gson instance with type adapters and the extra option
     */
    public static l getLenientGson() {
        return lenientGson;
    }

    /**
     * Gets the Gson instance that only skips static fields
     * @return Gson instance with type adapters that keeps transient fields
     */
    public static l getGsonWithNulls() {
        return gsonWithNulls;
    }
}
