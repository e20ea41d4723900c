/*
 * Supplies a fixed list of DataFragment pages to a view pager, in list order. It also builds the
 * tag that FragmentPagerAdapter uses for each page, so an existing page fragment can be found
 * again.
 */
package app.lock.ui2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ui.base.DataFragment;

import java.util.List;

import util.ListUtils;

//Quản lý và điều khiển nội dung các tab
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<DataFragment> pages;

    public TabPagerAdapter(FragmentManager fragmentManager, List<DataFragment> fragmentList) {
        // With this behavior only the current page reaches RESUMED; the other pages stay at
        // STARTED.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pages = fragmentList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return ListUtils.size(pages);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; FragmentPagerAdapter calls this only when no fragment with
        // the page's tag is already attached.
        return pages.get(position);
    }

    public String makeFragmentTag(int viewId, int position) {
        // The default getItemId returns the position, so viewId 100 at position 2 gives
        // "android:switcher:100:2", the tag FragmentManager.findFragmentByTag can use.
        return "android:switcher:" + viewId + ":" + getItemId(position);
    }
}
