/*
 * Collects named values in a private HashMap; putting a key again replaces its earlier value.
 */
package verification;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class ParamBag {
    @NonNull
    private final Map<String, Object> params = new HashMap<>();

    public void put(@NonNull String key, @NonNull Object value) {
        params.put(key, value);
    }
}
