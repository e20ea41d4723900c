/*
 * Keeps each activity, and the application, in the locale chosen by an optional LocaleProvider.
 * The locale resolves in this order: the provider's locale, else English if the provider asks for
 * it, else the captured system locale. Activity lifecycle callbacks apply that locale through
 * resetConfiguration, which also records in ContextState what each context got. On a later resume,
 * resetActivityIfLanguageChanged compares the live choice with that record and recreates the
 * activity when they differ. onApplicationConfigurationChanged refreshes the system locale, so the
 * fallback follows device language changes.
 */
package app.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.Locale;

import util.Logger;
import util.StringUtils;

public class LanguageHelper {

    /**
     * Shared by all activities: only the first resume in the process skips the change check,
     * because that activity has just been configured in onActivityCreated.
     */
    private static boolean firstResume = true;
    private static final ContextState contextState = new ContextState();
    private static LocaleProvider provider;
    /**
     * Captured at class load and replaced only when onApplicationConfigurationChanged sees a
     * different locale.
     */
    private static Locale systemLocale;
    /**
     * Cached provider locale, refreshed by most methods before they use it; null means the
     * provider has no explicit choice.
     */
    private static Locale currentLocale;
    private static final Locale englishLocale;

    static {
        systemLocale = Locale.getDefault();
        englishLocale = Locale.ENGLISH;
    }

    /**
     * Returns the context unchanged when the locale already matches; otherwise it returns a new
     * configuration context built on a copy, so the caller's configuration object is never
     * mutated.
     */
    public static Context wrapContext(Context context) {
        Configuration overrideConfiguration = context.getResources().getConfiguration();
        if (isLocaleChanged(overrideConfiguration)) {
            Locale locale = currentLocale = getProvidedLocale();
            if (locale == null) {
                locale = isUseEnglish() ? englishLocale : systemLocale;
            }

            Configuration configuration;
            if (overrideConfiguration == null) {
                configuration = new Configuration();
            } else {
                configuration = new Configuration(overrideConfiguration);
            }

            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);

            context = context.createConfigurationContext(configuration);
        }
        return context;
    }

    public static Locale getCurrentLocale() {
        Locale locale = currentLocale = getProvidedLocale();
        return (locale != null) ? locale : (isUseEnglish() ? englishLocale : systemLocale);
    }

    public static Locale getProvidedLocale() {
        return provider != null ? provider.getLocale() : null;
    }

    public static Locale getSystemLocale() {
        return systemLocale;
    }

    /**
     * With a provider locale, both language and country must match; without one, only the language
     * is compared with English or the system locale. For example, config "en_GB" against provided
     * "en_US" counts as changed, but against the system fallback "en_US" it does not. A null
     * config returns false, and a config with no locale returns the English flag.
     */
    public static boolean isLocaleChanged(Configuration config) {
        boolean force = isUseEnglish();
        currentLocale = getProvidedLocale();
        if (config == null) {
            return false;
        }
        Locale locale = config.locale;
        if (locale == null) {
            return force;
        }
        if (currentLocale != null) {
            return (!StringUtils.equals(currentLocale.getLanguage(), locale.getLanguage())
                    || !StringUtils.equals(currentLocale.getCountry(), locale.getCountry()));
        }
        return !StringUtils.equals((force ? englishLocale : systemLocale).getLanguage(), locale.getLanguage());
    }

    public static boolean isUseEnglish() {
        return (provider != null) && provider.isUseEnglish();
    }

    public static Configuration updateActivityConfiguration(Activity activity, Configuration overrideConfiguration) {
        if (isLocaleChanged(overrideConfiguration)) {
            // On API 22 and below a copy is made, so applyLocale mutates a fresh object and not
            // the configuration passed in.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                overrideConfiguration = new Configuration(overrideConfiguration);
            applyLocale(activity.getResources(), overrideConfiguration);
        }

        return overrideConfiguration;
    }

    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (Logger.enabled) {
            Log.i("LanguageHelper", "onActivityCreated:" + activity.getClass().getSimpleName()
                    + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        resetConfiguration(activity, null);
        // Once the force flag is set, the decor view's layout direction is set explicitly from the
        // resolved locale, so the recreated activity lays out left-to-right or right-to-left to
        // match it.
        if (contextState.isForceUpdate()) {
            int layoutDirection = TextUtils.getLayoutDirectionFromLocale(getCurrentLocale());
            if (Logger.enabled) {
                Log.i("LanguageHelper", "onActivityCreated setLayoutDirection:" + layoutDirection);
            }
            activity.getWindow().getDecorView().setLayoutDirection(layoutDirection);
        }
        if (Logger.enabled) {
            Log.i("LanguageHelper", "onActivityCreated2:" + activity.getClass().getSimpleName()
                    + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        resetApplicationIfLanguageChanged(activity.getApplication());
    }

    public static void onActivityDestroyed(Activity activity) {
        if (Logger.enabled) {
            Log.i("LanguageHelper", "onActivityDestroyed:" + activity.getClass().getName());
        }
        // Dropping both entries keeps hash-keyed state from piling up, or from being matched by a
        // later context with the same hash.
        contextState.removeUseEnglish(activity);
        contextState.removeLocaleTag(activity);
    }

    public static void onActivityResumed(Activity activity) {
        if (Logger.enabled) {
            Log.i("LanguageHelper", "onActivityResumed:" + activity.getClass().getSimpleName()
                    + " " + activity.getResources().getConfiguration().locale.getLanguage());
        }
        if (firstResume) {
            firstResume = false;
        } else {
            // After a recreate the method returns early; the new instance configures itself in
            // onActivityCreated.
            if (resetActivityIfLanguageChanged(activity)) {
                return;
            }
        }
        resetConfiguration(activity, null);
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration configuration) {
        if (Logger.enabled) {
            Log.i("LanguageHelper", "onApplicationConfigurationChanged:" + application.getClass().getSimpleName());
        }
        if (null == configuration) {
            if (Logger.enabled) {
                Log.i("LanguageHelper", "onConfigurationChanged: null");
            }
            return;
        }
        if (Logger.enabled) {
            Log.i("LanguageHelper", "onConfigurationChanged sDefaultLocale:" + systemLocale.getLanguage() + "/" + systemLocale.getCountry());
            Log.i("LanguageHelper", "onConfigurationChanged newConfig:" + configuration.locale.getLanguage() + "/" + configuration.locale.getCountry());
        }
        // A differing locale in the incoming configuration is taken as the device's new language,
        // so it becomes the fallback for every later resolution.
        if (null != configuration.locale && !StringUtils.equals(systemLocale, configuration.locale)) {
            if (Logger.enabled) {
                Log.i("LanguageHelper", "onConfigurationChanged reset:");
            }
            systemLocale = configuration.locale;
        }
        resetConfiguration(application, configuration);
    }

    /**
     * Check language changed state.
     */
    public static boolean resetActivityIfLanguageChanged(Activity activity) {
        if (Logger.enabled) {
            Log.i("LanguageHelper", "resetActivityIfLanguageChanged:" + activity.getClass().getSimpleName());
        }
        currentLocale = getProvidedLocale();
        // With a provider locale, the language_country tag stored at the last reset is compared;
        // for example, a stored "en_US" against a current "de_DE" triggers a recreate. Without
        // one, the recorded English flag is compared with the provider's current flag.
        if (currentLocale != null) {
            String localeTag = currentLocale.getLanguage() + "_" + currentLocale.getCountry();
            boolean changed = !localeTag.equals(contextState.getLocaleTag(activity));
            if (isLocaleChanged(activity.getResources().getConfiguration()) || changed) {
                // The force flag is only ever raised here: it is set to true when the system
                // locale reads right-to-left, and once true it stays true because these guards
                // skip it.
                if (!contextState.isForceUpdate())
                    contextState.setForceUpdate(TextUtils.getLayoutDirectionFromLocale(systemLocale) == View.LAYOUT_DIRECTION_RTL);

                activity.recreate();
                return true;
            }
        } else {
            if (isLocaleChanged(activity.getResources().getConfiguration())
                    || contextState.isUseEnglish(activity) != isUseEnglish()) {
                if (!contextState.isForceUpdate())
                    contextState.setForceUpdate(TextUtils.getLayoutDirectionFromLocale(systemLocale) == View.LAYOUT_DIRECTION_RTL);

                activity.recreate();
                return true;
            }
        }
        return false;
    }

    public static void resetApplicationIfLanguageChanged(Application application) {
        if (Logger.enabled) {
            Log.i("LanguageHelper", "resetApplicationIfLanguageChanged:" + application.getClass().getSimpleName());
        }
        resetConfiguration(application, null);
    }

    /**
     * Mutates config in place; with a null config, the resources' own configuration object is
     * changed and then pushed back through updateConfiguration.
     */
    public static void applyLocale(Resources resources, Configuration config) {

        currentLocale = getProvidedLocale();
        Locale locale = currentLocale == null ? (isUseEnglish() ? englishLocale : systemLocale) : currentLocale;

        if (config == null) {
            config = resources.getConfiguration();
        }

        config.setLocale(locale);
        config.setLayoutDirection(locale);

        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Applies the locale only when it differs, but records state every time: the provider locale
     * tag when there is one, otherwise the English flag. resetActivityIfLanguageChanged compares
     * its next check against these records.
     */
    public static void resetConfiguration(Context context, Configuration config) {
        if (isLocaleChanged(context.getResources().getConfiguration())) {
            if (Logger.enabled) {
                Log.i("LanguageHelper", "resetConfiguration:" + context.getClass().getSimpleName());
            }
            applyLocale(context.getResources(), config);
        }
        currentLocale = getProvidedLocale();
        if (currentLocale != null) {
            contextState.putLocale(context, currentLocale);
        } else {
            contextState.setUseEnglish(context, isUseEnglish());
        }
    }

    public static void setLocaleProvider(LocaleProvider localeProvider) {
        provider = localeProvider;
    }

    /**
     * getLocale may return null to mean "no explicit locale", which makes the helpers fall back to
     * the English flag and the system locale.
     */
    public interface LocaleProvider {
        Locale getLocale();

        boolean isUseEnglish();

    }
}
