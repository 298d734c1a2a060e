package unnamed;

import kotlin.jvm.internal.Intrinsics;

final class Assertions {
    private Assertions() {
    }

    /** Throws NullPointerException "..., parameter name" when value is null. */
    static void checkParameterNotNull(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** Throws NullPointerException "expression must not be null" when value is null. */
    static void checkExpressionNotNull(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
