package im.crisp.client.internal.serialization;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

/**
 * A factory for creating type adapters from other type adapters by adding hooks before writing and after reading JSON elements
 *
 * @param <C> The base class of the adapter - this is the class being adapted
 */
public abstract class HookedTypeAdapterFactory<C> implements TypeAdapterFactory {

    /**
     * Compared by identity with the raw type, so subclasses of this class are not adapted.
     */
    private final Class<C> clazz;

    public HookedTypeAdapterFactory(Class<C> clazz) {
        this.clazz = clazz;
    }

    /**
     * Creates the type adapter for the specified type token
     *
     * @param gson The Gson instance
     * @param type The type token
     * @return The type adapter for the specified type token
     */
    private TypeAdapter<C> createAdapter(Gson gson,
                                 final TypeToken<C> type) {

        // Delegate to the remaining adapters for this type, skipping this factory
        final TypeAdapter<C> delegate = gson.getDelegateAdapter(this, type);

        // Adapter for raw JSON trees
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(TypeToken.get(JsonElement.class));

        return new TypeAdapter<C>() {
            @Override
            public void write(JsonWriter out,
                              C value) throws IOException {
                // The tree is built first so that onBeforeWrite can change it in place before
                // anything reaches the output.
                JsonElement json = delegate.toJsonTree(value);
                onBeforeWrite(value, json);
                // Whatever onBeforeWrite left in the tree is what gets written.
                elementAdapter.write(out, json);
            }

            @Override
            public C read(JsonReader in) throws IOException {
                // The whole element is read first, so onAfterRead sees the same tree the delegate
                // decoded.
                JsonElement json = elementAdapter.read(
                        in);
                C result = delegate.fromJsonTree(json);
                onAfterRead(json, result);

                return result;
            }
        };
    }

    /**
     * Creates a type adapter for the specified type token
     *
     * @param gson The Gson instance
     * @param type The type token
     * @param <T>  The generic type - an adapter is only created when its raw type is the adapted class
     * @return The type adapter for the specified type token, or null for any other type
     */
    @Override
    public final <T> TypeAdapter create(Gson gson,
                                final TypeToken<T> type) {
        // Returning null leaves every other type to the remaining factories.
        return type.getRawType() == clazz ?
                createAdapter(gson, (TypeToken<C>) type) : null;
    }

    /**
     * Called with the JSON tree before it is written
     *
     * @param value       The value being serialized
     * @param jsonElement The JSON element to write
     */
    public abstract void onBeforeWrite(C value,
                                       JsonElement jsonElement);

    /**
     * Called after reading the JSON element for additional tasks
     *
     * @param element The JSON element that has been read
     * @param result  The resulting deserialized value
     */
    public abstract void onAfterRead(JsonElement element,
                                     C result);
}
