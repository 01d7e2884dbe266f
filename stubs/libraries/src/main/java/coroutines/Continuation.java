// Stands in for Kotlin's Continuation (served: kotlin-stdlib) under the name the merged classes use.
package coroutines;

/**
 * A suspended call waiting for its result.
 */
public interface Continuation extends kotlin.coroutines.Continuation<Object> {
}
