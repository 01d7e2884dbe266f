// Stands in for Kotlin's Lazy (served: kotlin-stdlib) under the name the merged classes use; they
// also take DataStore's preferences file producer as one.
package lazy;

/**
 * A value made when it is first asked for: the {@link core.LazyValue} that the other files import,
 * under this name.
 */
public interface LazyValue extends core.LazyValue {
}
