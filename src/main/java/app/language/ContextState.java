/*
 * Records, for each context, the locale tag or English flag that was last applied, plus one global
 * force-update flag. Entries are keyed by the context's hashCode, so callers must remove them when
 * the context is destroyed. A null context reads back as an empty tag or false, and writes for it
 * are ignored.
 */
package app.language;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.Locale;

import util.Logger;

public class ContextState {
    private final SparseBooleanArray englishStates = new SparseBooleanArray();
    private final SparseArray<String> localeTags = new SparseArray<>();
    private boolean forceUpdate;


    public String getLocaleTag(Context context) {
        // A missing entry returns an empty string, which never matches a real language_country
        // tag.
        return context != null ? localeTags.get(context.hashCode(), "") : "";
    }

    public boolean isUseEnglish(Context context) {
        return (context != null) && englishStates.get(context.hashCode(), false);
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void removeLocaleTag(Context context) {
        if (context != null) {
            localeTags.delete(context.hashCode());
        }
    }

    public void removeUseEnglish(Context context) {
        if (context != null) {
            englishStates.delete(context.hashCode());
        }
    }

    public void putLocale(Context context, Locale locale) {
        if (context != null) {
            // The tag joins language and country with an underscore, for example "en_US"; a locale
            // with no country gives "en_".
            localeTags.put(context.hashCode(), locale.getLanguage() + "_" + locale.getCountry());
        }
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUseEnglish(Context context, boolean use) {
        if (context != null) {
            if (Logger.enabled) {
                Log.i("ContextState", "setUseEnglishState:" + context.getClass().getName() + " useEnglish:" + use);
            }
            englishStates.put(context.hashCode(), use);
        }
    }


}
