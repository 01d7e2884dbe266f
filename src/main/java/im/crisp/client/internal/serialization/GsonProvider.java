package im.crisp.client.internal.serialization;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import im.crisp.client.external.data.message.Message;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.MessageAuthor;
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
    private static final GsonBuilder builder;

    /**
     * A Gson instance configured with type adapters, skipping static and transient fields
     */
    private static final Gson gson;

    /**
     * A Gson instance configured with type adapters, skipping only static fields
     */
    private static final Gson gsonWithNulls;

    /**
     * Like {@link #gson}, with one more builder option enabled
     */
    private static final Gson lenientGson;

    static {
        builder = new GsonBuilder();

        builder.registerTypeAdapter(ChatMessage.class, new ChatMessageAdapter());
        builder.registerTypeAdapter(Date.class, new DateAdapter());
        builder.registerTypeAdapter(SessionIntent.GameState.class, new GameAdapter());
        builder.registerTypeAdapter(SessionIntent.FeedbackState.class,
                new FeedbackAdapter());
        builder.registerTypeAdapter(SessionIntent.IdentityType.class,
                new IdentityAdapter());
        // Message events
        builder.registerTypeAdapter(MessageReceivedEvent.class, new MessageReceivedAdapter());
        builder.registerTypeAdapter(MessageSentEvent.class, new MessageSentAdapter());
        builder.registerTypeAdapter(MessageUpdatedEvent.class, new MessageUpdatedAdapter());
        // Message classes
        builder.registerTypeAdapter(ChatMessage.Origin.class, new ChatOriginAdapter());
        builder.registerTypeAdapter(Message.Origin.class, new OriginAdapter());
        builder.registerTypeAdapter(MessageAuthor.class, new UserDeserializer());
        builder.registerTypeAdapter(Uri.class, new UriAdapter());

        // Type adapter factories
        // Factories are appended to the builder's list in this order.
        builder.registerTypeAdapterFactory(new MessageSerializer());
        builder.registerTypeAdapterFactory(new ChatMessageContentAdapter());
        builder.registerTypeAdapterFactory(new SettingsEventAdapter());

        // The modifiers are set again before each build, so each instance skips exactly the fields
        // its comment states.
        builder.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT);
        gson = builder.create();
        builder.excludeFieldsWithModifiers(Modifier.STATIC);
        gsonWithNulls = builder.create();
        // Restored before the third build so lenientGson matches gson apart from leniency.
        builder.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT);
        // Set only after gson and gsonWithNulls are built, so only lenientGson has it.
        builder.setLenient();
        lenientGson = builder.create();
    }

    /**
     * Gets the main Gson instance
     * @return Gson instance with type adapters and standard options
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * Gets the Gson instance built with the extra builder option
     * @return Gson instance with type adapters and the extra option
     */
    public static Gson getLenientGson() {
        return lenientGson;
    }

    /**
     * Gets the Gson instance that only skips static fields
     * @return Gson instance with type adapters that keeps transient fields
     */
    public static Gson getGsonWithNulls() {
        return gsonWithNulls;
    }
}
