// Stands in for Kotlin's Result boxing (served: kotlin-stdlib) under the name the merged classes use.
package outcome

/**
 * Kotlin's Result, as a lambda gives it.
 */
object Outcomes {

    /**
     * Boxes value, a success value or a failure that runCatching made, into a Result.
     */
    @JvmStatic
    @JvmName("from")
    fun from(value: Result<Any?>): Any = value
}
