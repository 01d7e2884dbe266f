package im.crisp.client.internal.payload;

/**
 * Base of every event the SDK sends on the socket. Each subclass sets {@link #eventName} in its
 * constructor; the socket emits that name with {@link #toJson()}.
 */
public abstract class OutboundEvent extends SocketEvent {
}
