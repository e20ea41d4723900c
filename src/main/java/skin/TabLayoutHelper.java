package skin;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Gives a tab strip the app's theme colour: the indicator and the selected tab text.
 */
public class TabLayoutHelper {

    public static void applyTheme(TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        int themeColor = ContextCompat.getColor(tabLayout.getContext(), R.color.theme_color);
        int normalColor = ContextCompat.getColor(tabLayout.getContext(), R.color.setting_content_text);
        tabLayout.setSelectedTabIndicatorColor(themeColor);
        tabLayout.setTabTextColors(normalColor, themeColor);
    }
}
