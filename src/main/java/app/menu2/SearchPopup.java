package app.menu2;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.browser.ui2.Prefs;
import applocker.password.safe.fingerprint.locker.R;
import theme.ThemeManager;
import util.DensityUtils;

/**
 * Chooser of the search engine used for text typed in the address field. The choice is kept in
 * Prefs "prisario_search_engine".
 */
public class SearchPopup {

    public interface SearchPopupListener {
        default void onDismiss() {
        }

        /**
         * An engine was chosen.
         */
        default void onSearch() {
        }
    }

    private static final String[] NAMES = {"Google", "Bing", "Yahoo", "DuckDuckGo"};
    private static final String[] URLS = {"https://www.google.com/search?q=", "https://www.bing.com/search?q=",
            "https://search.yahoo.com/search?p=", "https://duckduckgo.com/?q="};
    private static final int[] ICONS = {R.drawable.search_engine_google, R.drawable.search_engine_bing,
            R.drawable.search_engine_yahoo, R.drawable.search_engine_duckduckgo};

    private final Activity activity;
    private SearchPopupListener listener;

    public SearchPopup(Activity activity) {
        this.activity = activity;
    }

    private static int getEngine() {
        int engine = Prefs.getInstance().getInt("prisario_search_engine", 0);
        return engine >= 0 && engine < URLS.length ? engine : 0;
    }

    /**
     * The chosen engine's search url, to which the encoded query is appended.
     */
    public static String getSearchUrl() {
        return URLS[getEngine()];
    }

    /**
     * Shows the chosen engine's icon on the button that opens this popup.
     */
    public static void updateAnchor(ImageView anchor) {
        anchor.setImageResource(ICONS[getEngine()]);
    }

    /**
     * Like updateAnchor, with the icon tinted in the theme colour.
     */
    public static void applyIconTheme(ImageView icon) {
        updateAnchor(icon);
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(ThemeManager.getInstance().getThemeColor()));
    }

    public void setListener(SearchPopupListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow popupWindow = new PopupWindow(content, DensityUtils.dp2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().isNightMode() ? 0xFF333333 : 0xFFFFFFFF));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        int padding = DensityUtils.dp2px(activity, 12);
        for (int i = 0; i < NAMES.length; i++) {
            final int engine = i;
            TextView item = new TextView(activity);
            item.setText(NAMES[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setCompoundDrawablePadding(padding);
            item.setCompoundDrawablesWithIntrinsicBounds(ICONS[i], 0, 0, 0);
            item.setTextColor(i == getEngine() ? ThemeManager.getInstance().getAccentColor() : ThemeManager.getInstance().getTextColor());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Prefs.getInstance().putInt("prisario_search_engine", engine);
                    if (listener != null) {
                        listener.onSearch();
                    }
                    popupWindow.dismiss();
                }
            });
            content.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.showAsDropDown(anchor);
    }
}
