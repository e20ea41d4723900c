/*
 * Opens the search screen by placing a SearchFragment, tagged FragmentSearch, in the
 * fragment_container of the same layout that BookmarkActivity uses. Back keeps the base activity's
 * handling.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.browser.activity.base.WebBaseActivity;

import offline.SearchFragment;

public class SearchActivity extends WebBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SearchFragment(), "FragmentSearch").commit();
    }
}
