/*
 * Runs the app locker's home screen: a row of shortcut buttons, a risk banner, and a two-page
 * pager of app lists linked to a two-tab TabLayout. Most shortcuts first show a feature
 * interstitial through AdsHelper, and the target screen opens only inside its callback, after
 * AppListManager.refreshSort. The fragment registers with AppListManager in initViews and
 * unregisters in onDestroyView. Between those calls, onLoaded and onSorted refresh every pager
 * page through refreshTab. The pager and tab listeners are kept in fields so the same instances
 * can be detached when the view is destroyed. On each resume the tab theme is applied again and
 * the risk banner is rebuilt.
 */
package app.lock.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import applocker.password.safe.fingerprint.locker.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.deepcleanmodel.activity.ActivitySelmeVio;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.RiskReminderActivity;
import com.prisario.lock.activity.SearchActivity;
import com.prisario.lock.activity.SettingActivity;
import com.prisario.lock.activity.ThemeSettingActivity;
import com.prisario.lock.activity.VaultActivity;
import com.prisario.lock.view.CustomViewPager;

import app.core.AdsHelper;
import app.core.AppListManager;
import app.lock.ui2.TabPagerAdapter;
import app.util.RiskItems;
import util.ListUtils;
import skin.TabLayoutHelper;
import popup.EventDispatcher;
import app.res.DrawableUtils;
import ui.base.DataFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends DataFragment
        implements View.OnClickListener, AppListManager.AppListListener {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Kept so onDestroyView can remove exactly this listener from the TabLayout.
     */
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;
    /**
     * Kept so onDestroyView can remove exactly this listener from the pager; the anonymous sorting
     * listener added later is not stored.
     */
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    private TabPagerAdapter pagerAdapter;

    private View riskLayout;
    private TextView riskTitle;
    private View riskOptimizeView;
    /**
     * Loading indicator; it stays visible until apps are known to exist, then initViews or
     * onLoaded hides it.
     */
    private RelativeLayout loadView;

    /**
     * Shared by onCleanClick and the clean_layout click; the sort refresh and the cleanup screen
     * run only when AdsHelper invokes the callback.
     */
    private void openCleanup() {
        AdsHelper.showFeatureInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                AppListManager.getInstance().refreshSort();
                ActivitySelmeVio.start(activity);
            }
        });
    }

    /**
     * Returns early until initViews has created the pager and adapter, because onSorted and
     * onLoaded can call it at any time while registered. A position whose fragment is not yet
     * created gives null, which fails instanceof, so nothing is reloaded.
     */
    private void refreshTab(int position) {
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        Fragment fragment = getPageFragment(position);
        if (fragment instanceof UnlockAppsFragment) {
            ((UnlockAppsFragment) fragment).reloadApps();
        }
    }

    /**
     * The title goes on the tab itself and also into the custom view, which is what is drawn.
     */
    private void addTab(int icon, String title) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(title);
        tab.setCustomView(createTabView(icon, title));
        tabLayout.addTab(tab);
    }

    private View createTabView(int icon, String title) {
        // Inflated with a null parent because TabLayout attaches the view; the layout must contain
        // views with the Material library's icon and title ids, or the casts below fail.
        @SuppressLint("InflateParams") View tabView = View.inflate(activity, R.layout.item_fragment_app_tab_layout_2, null);
        ((AppCompatImageView) tabView.findViewById(com.google.android.material.R.id.icon)).setImageResource(icon);
        ((TextView) tabView.findViewById(com.google.android.material.R.id.title)).setText(title);
        return tabView;
    }


    /**
     * Acts on whichever page is showing and calls its applyLockCurrent; there is no null check, so
     * initViews must already have run.
     */
    public void refreshUnlockTab() {
        Fragment fragment = getPageFragment(viewPager.getCurrentItem());
        if (fragment instanceof UnlockAppsFragment) {
            ((UnlockAppsFragment)fragment).applyLockCurrent();
        }
    }

    /**
     * Same as refreshUnlockTab but calls applyUnlockCurrent on the page that is showing.
     */
    public void refreshLockTab() {
        Fragment fragment = getPageFragment(viewPager.getCurrentItem());
        if (fragment instanceof UnlockAppsFragment) {
            ((UnlockAppsFragment)fragment).applyUnlockCurrent();
        }
    }


    public void onCleanClick() {
        openCleanup();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, @Nullable Bundle savedInstanceState) {
        // Popup styling is stored on the EventDispatcher singleton; 0xffffffff is opaque white in
        // ARGB.
        EventDispatcher.getInstance().setPopupBackground(DrawableUtils.getDrawable(activity.getResources(), R.drawable.bg_popup_window_3, activity.getTheme()));
        EventDispatcher.getInstance().setPopupTextColor(0xffffffff);
        rootView.findViewById(R.id.search_iv_id).setOnClickListener(this);
        rootView.findViewById(R.id.intruder_iv_id).setOnClickListener(this);
        rootView.findViewById(R.id.settings_iv_id).setOnClickListener(this);
        rootView.findViewById(R.id.vault_layout).setOnClickListener(this);
        rootView.findViewById(R.id.theme_layout).setOnClickListener(this);
        rootView.findViewById(R.id.clean_layout).setOnClickListener(this);
        rootView.findViewById(R.id.browser_layout).setOnClickListener(this);
        riskLayout = rootView.findViewById(R.id.risk_reminder_layout);
        riskLayout.setOnClickListener(this);
        riskTitle = rootView.findViewById(R.id.risk_reminder_title);
        riskOptimizeView = rootView.findViewById(R.id.risk_reminder_optimize);
        loadView = rootView.findViewById(R.id.load_view_id);
        viewPager = rootView.findViewById(R.id.app_info_view_pager);

        tabLayout = rootView.findViewById(R.id.tab_layout);
        // Clears any tabs from the layout so only the two below exist, at positions 0 and 1,
        // matching the order of the pager fragments.
        tabLayout.removeAllTabs();

        addTab(R.drawable.ic_unlock, getResources().getString(R.string.unlock_2));
        addTab(R.drawable.ic_lock, getResources().getString(R.string.locked));

        // Pager swipes select the matching tab.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Tab taps move the pager to the matching page.
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);


        // List order defines page positions: 0 is UnlockAppsFragment, 1 is NoSwipeFragment, in
        // line with the tab order above.
        List<DataFragment> dataFragments = new ArrayList<>();
        UnlockAppsFragment mainUnlockFragment = new UnlockAppsFragment();
        dataFragments.add(mainUnlockFragment);
        NoSwipeFragment mainLockFragment = new NoSwipeFragment();
        dataFragments.add(mainLockFragment);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), dataFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change sorts the shared app list first, so the page refreshed next
                // sees the new order.
                AppListManager.getInstance().sortApps();
                refreshTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // When apps are already loaded, the loader is hidden and page 0 is filled now rather than
        // waiting for onLoaded.
        AppListManager.getInstance().addListener(this);
        if (ListUtils.size(AppListManager.getInstance().getApps()) != 0) {
            loadView.setVisibility(View.GONE);
            refreshTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id; an id that matches no branch does nothing. Search and
        // settings open directly, the other features wait for the interstitial callback.
        int i = v.getId();
        if (i == R.id.search_iv_id) {
            AppListManager.getInstance().refreshSort();
            startActivity(new Intent(activity, SearchActivity.class));
        } else if (i == R.id.intruder_iv_id) {
            AdsHelper.showFeatureInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    AppListManager.getInstance().refreshSort();
                    Intent intruderIntent = new Intent(activity, AnonymousAccessActivity.class);
                    startActivity(intruderIntent);
                }
            });
        } else if (i == R.id.settings_iv_id) {
            AppListManager.getInstance().refreshSort();
            startActivity(new Intent(activity, SettingActivity.class));
        } else if (i == R.id.vault_layout) {
            AdsHelper.showFeatureInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    AppListManager.getInstance().refreshSort();
                    VaultActivity.start(activity);
                }
            });
        } else if (i == R.id.theme_layout) {
            AdsHelper.showFeatureInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    // Unlike the other interstitial branches, the theme screen opens without a
                    // sort refresh.
                    ThemeSettingActivity.start(activity);
                }
            });
        } else if (i == R.id.clean_layout) {
            // When requestStoragePermissions returns true, this click ends here without opening
            // cleanup.
            if (BaseGalleryActivity.requestStoragePermissions(activity)) {
                return;
            }
            openCleanup();
        } else if (i == R.id.browser_layout) {
            AdsHelper.showFeatureInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    AppListManager.getInstance().refreshSort();
                    activity.startActivity(new Intent(activity, WebBrowserActivity.class));
                }
            });
        } else if (i == R.id.risk_reminder_layout) {
            AdsHelper.showFeatureInterstitial(activity, new Runnable() {
                @Override
                public void run() {
                    AppListManager.getInstance().refreshSort();
                    RiskReminderActivity.launch(activity);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The null checks cover a view destroyed before initViews created the listeners.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        // Unregistering stops onSorted and onLoaded from reaching this fragment after its views
        // are gone.
        AppListManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so theme changes made on other screens show when the user returns.
        TabLayoutHelper.applyTheme(tabLayout);
        updateRiskBanner();
    }

    /**
     * All three views come from initViews, so it must have run first, and riskLayout must sit
     * directly in an AppBarLayout or the cast fails. When everything is set up, the scroll flags
     * are cleared so the banner does not scroll with the content, and the banner is hidden.
     * Otherwise SCROLL_FLAG_SCROLL lets it scroll away with the list and it is shown.
     */
    public void updateRiskBanner() {
        boolean allSafe = RiskItems.isAllSetUp();
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) riskLayout.getLayoutParams();
        if (allSafe) {
            layoutParams.setScrollFlags(0);
        } else {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
        // Layout parameters changed in place only take effect once they are set again on the view.
        riskLayout.setLayoutParams(layoutParams);
        riskLayout.setVisibility(allSafe ? View.GONE :View.VISIBLE);
        // Background and title are still updated while hidden, so they are correct whenever the
        // banner is shown.
        riskLayout.setBackgroundResource(allSafe ? R.drawable.bg_risk_reminder_safe_tab : R.drawable.bg_risk_reminder_risk_tab);
        riskTitle.setText(allSafe ? R.string.all_apps_are_being_protected : R.string.apps_may_lose_protection_2);
        riskOptimizeView.setVisibility(allSafe ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSorted() {
        if (pagerAdapter != null) {
            // Every page is refreshed, not just the one showing, because both show the same sorted
            // list.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                refreshTab(i);
            }
        }
    }

    @Override
    public void onLoaded() {
        // Loading has finished, so the indicator goes even if no pages exist yet.
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                refreshTab(i);
            }
        }
    }

    /**
     * A failed load changes nothing, so the loading indicator stays up.
     */
    @Override
    public void onLoadFailed() {
    }

    /**
     * Finds the page by the tag scheme TabPagerAdapter uses for child fragments; it returns null
     * for pages the pager has not created yet. pagerAdapter and viewPager must already be set.
     */
    public Fragment getPageFragment(int page) {
        String tag = pagerAdapter.makeFragmentTag(viewPager.getId(), page);
        return getChildFragmentManager().findFragmentByTag(tag);
    }
}
