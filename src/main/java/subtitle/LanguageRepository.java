package subtitle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import util.AppContextHolder;

/**
 * The subtitle languages: every ISO language, and the user's choice (saved as a comma-separated
 * list of ISO 639-2 codes, by default the device language).
 */
public class LanguageRepository {
    private static final String PREFS = "subtitle_languages";
    private static final String KEY_SELECTED = "selected";

    public static List<Language> getAllLanguages() {
        List<Language> languages = new ArrayList<>();
        for (String iso : Locale.getISOLanguages()) {
            Language language = toLanguage(new Locale(iso));
            if (language != null && !languages.contains(language)) {
                languages.add(language);
            }
        }
        Collections.sort(languages, new Comparator<Language>() {
            @Override
            public int compare(Language a, Language b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return languages;
    }

    /**
     * A new list on every call, so callers may change it freely.
     */
    public static List<Language> getSelectedLanguages() {
        List<Language> languages = new ArrayList<>();
        String saved = getPreferences().getString(KEY_SELECTED, null);
        if (TextUtils.isEmpty(saved)) {
            Language language = toLanguage(Locale.getDefault());
            if (language != null) {
                languages.add(language);
            }
            return languages;
        }
        for (String code : saved.split(",")) {
            Language language = toLanguage(new Locale(code));
            if (language != null && !languages.contains(language)) {
                languages.add(language);
            }
        }
        return languages;
    }

    public static void saveSelectedLanguages(List<Language> languages) {
        List<String> codes = new ArrayList<>();
        for (Language language : languages) {
            codes.add(language.getCode());
        }
        getPreferences().edit().putString(KEY_SELECTED, TextUtils.join(",", codes)).apply();
    }

    private static Language toLanguage(Locale locale) {
        try {
            String code = locale.getISO3Language();
            String name = locale.getDisplayLanguage(Locale.ENGLISH);
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name)) {
                return null;
            }
            return new Language(name, code);
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences getPreferences() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
