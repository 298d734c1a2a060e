package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

final class ArrayUtils {
    private ArrayUtils() {
    }

    @SafeVarargs
    static <T> List<T> listOf(T... elements) {
        return Arrays.asList(elements);
    }

    /**
     * A colour resource is resolved against the context's theme; otherwise the attribute's own value
     * is used, which is null when the attribute is absent.
     */
    static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resId = attributes.getResourceId(index, 0);
            if (resId != 0) {
                ColorStateList colors = ContextCompat.getColorStateList(context, resId);
                if (colors != null) {
                    return colors;
                }
            }
        }
        return attributes.getColorStateList(index);
    }
}
