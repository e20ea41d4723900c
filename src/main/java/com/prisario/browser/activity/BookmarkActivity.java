/*
 * Hosts the bookmark screen. initView puts a BookmarkStyleAFragment into fragment_container under
 * a fixed tag. The back key first closes any overlay fragment it finds by tag, then leaves
 * selection mode, search or a subfolder in the main fragment, and only then closes the activity.
 * All lookups go by tag string, so a fragment added under any other tag is not found here.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.browser.activity.base.WebBaseActivity;

import bookmark.FolderStack;

import offline.BookmarkFolderFragment;
import offline.BookmarkNewFolderFragment;
import offline.BookmarkStyleAFragment;

import app.browser.ui2.FragmentNavigator;

public class BookmarkActivity extends WebBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookmarkActivity.class));
    }

    /**
     * Null when the fragment has not been added yet or has been removed. Callers check for null.
     */
    private BookmarkStyleAFragment getStyleAFragment() {
        return (BookmarkStyleAFragment) getSupportFragmentManager().findFragmentByTag("BookmarkStyleAFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new BookmarkStyleAFragment(), "BookmarkStyleAFragment").commit();
    }

    /**
     * Close the top fragment when back is required.
     * 例如新建文件夹，文件夹列表等的关闭放到此处处理.
     *
     * @return true:已关闭一个Fragment, false:没有可关闭的Fragment.
     */
    public boolean closeTopFragment() {
        // Overlays are checked in a fixed order, and only the first one found is removed, with a
        // slide animation. One back press therefore closes one layer.
        BookmarkFolderFragment folderListFragment = (BookmarkFolderFragment)
                getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragmentBookmarkNewFolderFragment");
        if (folderListFragment != null) {
            FragmentNavigator.removeFragment(this, folderListFragment, R.anim.right_in, R.anim.right_out);
            return true;
        }
        BookmarkNewFolderFragment newFolderFragment = (BookmarkNewFolderFragment)
                getSupportFragmentManager().findFragmentByTag("BookmarkNewFolderFragment");
        if (newFolderFragment != null) {
            FragmentNavigator.removeFragment(this, newFolderFragment, R.anim.right_in, R.anim.right_out);
            return true;
        }
        BookmarkFolderFragment folderTree = (BookmarkFolderFragment) getSupportFragmentManager().findFragmentByTag("BookmarkFolderTreeFragment");
        if (folderTree != null) {
            FragmentNavigator.removeFragment(this, folderTree, R.anim.right_in, R.anim.right_out);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The order matters because each step consumes the press: overlays first, then selection
        // mode, then search, then folder navigation.
        if (closeTopFragment()) return;
        BookmarkStyleAFragment style = getStyleAFragment();
        if (style != null) {
            if (style.isSelectionMode()) {
                style.exitSelectionMode();
                return;
            }
            if (style.isSearchShown()) {
                style.dismissSearch();
                return;
            }
            // 如果在子目录，则back到父目录
            if (FolderStack.stack.peek().intValue() != -1) {
                style.goBack();
                return;
            }
        }
        super.onBackPressed();
    }
}
