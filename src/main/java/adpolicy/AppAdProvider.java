package adpolicy;

import android.app.Activity;

/**
 * Holds the app's ad policy, registered at start.
 */
public class AppAdProvider {
    private static final AppAdProvider INSTANCE = new AppAdProvider();
    private AdPolicy policy = new AdPolicy() {
    };

    public static AppAdProvider getInstance() {
        return INSTANCE;
    }

    public void register(AdPolicy policy) {
        this.policy = policy;
    }

    public AdPolicy getAdPolicy() {
        return policy;
    }

    /** A policy with no rules allows every ad. */
    public interface AdPolicy {
        default boolean isAllowed(Activity activity) {
            return true;
        }

        default boolean check(Activity activity) {
            return true;
        }
    }
}
