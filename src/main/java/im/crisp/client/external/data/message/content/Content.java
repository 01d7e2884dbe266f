package im.crisp.client.external.data.message.content;

/**
 * <p>
 * Base of every message content a host can show or receive.
 * </p>
 */
public abstract class Content {
}
