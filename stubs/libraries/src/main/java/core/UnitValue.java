// Stands in for Kotlin's Unit (served: kotlin-stdlib) under the name the merged classes use.
package core;

import kotlin.Unit;

/**
 * Kotlin's Unit, the value of a function that gives nothing else.
 */
public final class UnitValue {

    /**
     * Kotlin's Unit itself.
     */
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
