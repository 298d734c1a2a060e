package unnamed;

import androidx.core.util.Preconditions;

final class Checks {
    private Checks() {
    }

    /** Throws IllegalArgumentException(message) when valid is false. */
    static void checkArgument(String message, boolean valid) {
        Preconditions.checkArgument(valid, message);
    }

    /** Throws IllegalArgumentException when value is below 0. */
    static void checkNonNegative(int value) {
        Preconditions.checkArgumentNonnegative(value);
    }
}
