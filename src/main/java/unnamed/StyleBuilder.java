package unnamed;

import android.content.Context;

/**
 * Builds a style value. The style ids are accepted but not read, so build() gives the default.
 */
final class StyleBuilder {
    private final StyleValue value;

    private StyleBuilder(StyleValue value) {
        this.value = value;
    }

    static StyleBuilder builder(Context context, int styleResId, int overlayResId, StyleValue defaultValue) {
        return new StyleBuilder(defaultValue);
    }

    StyleValue build() {
        return value;
    }
}
