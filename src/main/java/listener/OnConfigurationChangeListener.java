package listener;

import android.content.res.Configuration;

/**
 * Told when the view that holds it receives a configuration change.
 */
public interface OnConfigurationChangeListener {
    void onConfigurationChanged(Configuration newConfig);
}
