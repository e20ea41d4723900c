package security;

import com.prisario.gallery.base.BaseActivity;

import launch.PrivacyLauncher;

/**
 * The vault's privacy and security entry: the recovery account setup.
 */
public final class SecurityHelper {

    private SecurityHelper() {
    }

    public static void show(BaseActivity activity) {
        PrivacyLauncher.start(activity);
    }
}
