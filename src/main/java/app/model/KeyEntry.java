/*
 * Pairs a key with a validity flag computed once, in the three-argument constructor, from
 * AppHelper.isEnabledFor over the key and one or two companion strings. Both fields are final, so
 * the flag never refreshes.
 */
package app.model;

import java.io.Serializable;

import app.util.AppHelper;

public class KeyEntry implements Serializable {
    private final String key;
    private final boolean valid;

    public KeyEntry() {
        this("", "");
    }

    public KeyEntry(String first, String key) {
        this(first, "", key);
    }

    public KeyEntry(String first, String second, String key) {
        this.key = key;
        this.valid = AppHelper.isEnabledFor(first, second, key);
    }

    public String getKey() {
        return this.key;
    }

    public boolean isValid() {
        return this.valid;
    }
}
