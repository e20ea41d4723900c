/*
 * Reads language names and codes from the bundled country database through a shared accessor. The
 * singleton is built from the application context of the first caller. Later contexts are ignored.
 * Each query opens the database and closes it again in a finally block, so every call stands
 * alone.
 */
package app.country;

import android.content.Context;
import android.database.Cursor;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.List;

import app.base.CloseUtils;
import util.Logger;
import app.database.DatabaseAccessor;

public class CountryRepository {
    private static volatile CountryRepository instance;
    private final DatabaseAccessor db;

    private CountryRepository(Context context) {
        this.db = new DatabaseAccessor(new CountryDatabaseHelper(context));
    }

    public static CountryRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (CountryRepository.class) {
                if (instance == null) {
                    // The application context is kept so the singleton does not hold an activity.
                    instance = new CountryRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns one Language per row of the language table, in the order the query yields them.
     */
    public List<Language> getAllLanguages() {
        Cursor cursor = null;
        List<Language> languages = new ArrayList<>();
        try {
            cursor = this.db.open().query("language", new String[]{"name", "code"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Language language = new Language();
                    language.setName(cursor.getString(0));
                    language.setCode(cursor.getString(1));
                    languages.add(language);
                }
            }
        } catch (Exception e) {
            Logger.error("CountryHelper", e);
        } finally {
            CloseUtils.closeQuietly(cursor);
            this.db.close();
        }
        return languages;
    }

    /**
     * Looks up the name for one code and uses the given code on the result; if no row matches or
     * any exception occurs, defaultLanguage is returned.
     */
    public Language findLanguageByCode(String code, Language defaultLanguage) {
        Cursor cursor = null;
        new ArrayList<>();
        try {
            cursor = this.db.open().query("language", new String[]{"name"}, "code = ?", new String[]{code}, null, null, null);
            // Only the first matching row is used if the code appears more than once.
            if (cursor != null && cursor.moveToFirst()) {
                Language language = new Language();
                language.setName(cursor.getString(0));
                language.setCode(code);
                return language;
            }
        } catch (Exception e) {
            Logger.error("CountryHelper", e);
            return defaultLanguage;
        } finally {
            CloseUtils.closeQuietly(cursor);
            this.db.close();
        }
        return defaultLanguage;
    }
}
