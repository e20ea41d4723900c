/*
 * Subscription management screen that shows either a subscribe button or a VIP view, plus three
 * expandable plan sections. onResume chooses between the two views from AdConfig.shouldShowAds, so
 * the choice is checked again each time the screen comes back. Clicking a title toggles its
 * selected state, and updateCheckedState shows or hides the matching description. Both the
 * subscribe and VIP views open RemoveAdsActivity with false.
 */
package com.prisario.lock.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.ads.AdConfig;
import util.DensityUtils;
import util.LayoutUtils;
import util.ShapeUtils;
import theme.ThemeManager;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.lock.activity.base.BaseLockActivity;

public class SubscriptionManagerActivity extends BaseLockActivity implements View.OnClickListener {

    private View subscribeView;
    private View vipView;
    private TextView monthTitle;
    private TextView yearTitle;
    private TextView lifetimeTitle;
    private TextView monthDescribe;
    private TextView yearDescribe;
    private TextView lifetimeDescribe;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AdConfig.shouldShowAds()) {
            vipView.setVisibility(View.GONE);
            subscribeView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.VISIBLE);
            subscribeView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        CustomToolbarLayout customToolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setup(this, R.string.manage_subscription);

        subscribeView = rootView.findViewById(R.id.subscribe);
        // Theme-colored rounded background whose 4 dp radius is converted to pixels for this
        // screen.
        Drawable drawable = ShapeUtils.createBackground(ThemeManager.getInstance().getThemeColor(), 0x26FFFFFF, DensityUtils.dp2px(this, 4.0F));
        LayoutUtils.setBackground(subscribeView, drawable);
        subscribeView.setOnClickListener(this);

        vipView = rootView.findViewById(R.id.vip);
        vipView.setOnClickListener(this);

        monthTitle = rootView.findViewById(R.id.title_1);
        yearTitle = rootView.findViewById(R.id.title_2);
        lifetimeTitle = rootView.findViewById(R.id.title_3);

        monthDescribe = rootView.findViewById(R.id.describe_1);
        yearDescribe = rootView.findViewById(R.id.describe_2);
        lifetimeDescribe = rootView.findViewById(R.id.describe_3);

        // The string is parsed as HTML, and LinkMovementMethod makes its links clickable.
        yearDescribe.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
        yearDescribe.setMovementMethod(LinkMovementMethod.getInstance());
        // The description's format placeholder is filled with a contact string.
        lifetimeDescribe.setText(getString(R.string.manage_subscription_describe_3, "contact@app.example"));

        // Only the first section starts selected, so after these three calls its description is
        // visible and the other two are hidden.
        monthTitle.setSelected(true);
        updateCheckedState(monthTitle, monthDescribe);
        updateCheckedState(yearTitle, yearDescribe);
        updateCheckedState(lifetimeTitle, lifetimeDescribe);

        monthTitle.setOnClickListener(this);
        yearTitle.setOnClickListener(this);
        lifetimeTitle.setOnClickListener(this);
    }

    // The description is hidden while its title is not selected
    private void updateCheckedState(TextView title, TextView describe) {
        boolean selected = title.isSelected();
        LayoutUtils.setGone(describe, !selected);
    }

    @Override
    public void onClick(View v) {
        // Both targets stay null for the subscribe and VIP clicks, so no section changes for them.
        TextView targetTitle = null;
        TextView targetDescribe = null;
        if (v == monthTitle) {
            monthTitle.setSelected(!monthTitle.isSelected());
            targetTitle = monthTitle;
            targetDescribe = monthDescribe;
        } else if (v == yearTitle) {
            yearTitle.setSelected(!yearTitle.isSelected());
            targetTitle = yearTitle;
            targetDescribe = yearDescribe;
        } else if (v == lifetimeTitle) {
            lifetimeTitle.setSelected(!lifetimeTitle.isSelected());
            targetTitle = lifetimeTitle;
            targetDescribe = lifetimeDescribe;
        } else if (v == subscribeView || v == vipView) {
            RemoveAdsActivity.start(this, false);
        }
        if (targetTitle != null && targetDescribe != null) {
            updateCheckedState(targetTitle, targetDescribe);
        }
    }
}
