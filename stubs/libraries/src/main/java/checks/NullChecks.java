// Stands in for Kotlin's Intrinsics (served: kotlin-stdlib) under the name the merged classes use.
package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's checks, handed on to Intrinsics.
 */
public final class NullChecks {

    private NullChecks() {
    }

    /**
     * Throws when the parameter named name is null.
     */
    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /**
     * Throws when the expression named expression is null.
     */
    public static void checkExpression(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * Drops the frames up to the last of className from throwable's stack trace; returns throwable.
     */
    public static Throwable sanitizeStackTrace(Throwable throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        for (int i = 0; i < trace.length; i++) {
            if (className.equals(trace[i].getClassName())) {
                last = i;
            }
        }
        throwable.setStackTrace(java.util.Arrays.copyOfRange(trace, last + 1, trace.length));
        return throwable;
    }

    /**
     * True when both are null or equal.
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
