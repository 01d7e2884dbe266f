// Stands in for the Flutter engine's binary messenger, under the name the profile files import.
package messenger;

/**
 * The binary messenger (messaging.Messenger).
 */
public interface Messenger extends messaging.Messenger {
}
