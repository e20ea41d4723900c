package common;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps objects too large for a saved-state Bundle while a screen is recreated.
 */
public class StateStore {
    private static final Map<String, Object> values = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value stored under the key; remove takes it out of the store.
     */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? values.remove(key) : values.get(key);
    }
}
