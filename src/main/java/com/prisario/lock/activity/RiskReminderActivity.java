/*
 * Security checklist screen that lists permission and setting items from RiskItems under title
 * rows and scores how many are satisfied. Items with id 0 render as section titles and the rest as
 * actionable rows, but only id 1 items count toward the score. The score, colours and texts are
 * recomputed by refreshScore on resume, on returns from settings screens, after the auto-start
 * dialog and after a row's button is tapped. Layouts for the screen and its rows depend on
 * StyleConfig: style 0, style 2 or the default.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;
import com.prisario.lock.view.RiskReminderProgressBase;

import app.core.AppLockManager;

import app.dialog2.AutoStartDialog;

import app.dialog3.CommonBaseDialog;

import app.model.OptionItem;

import app.util.AppLockPreferences;
import app.util.AutoStartSettings;
import app.util.PermissionStrings;
import app.util.RiskItems;
import app.util.StyleConfig;
import app.util.ViewUtils;

import app.event.AllowUsageEvent;

import util.ListUtils;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class RiskReminderActivity extends BaseLockActivity {

    public static void launch(Activity activity) {
        Intent starter = new Intent(activity, RiskReminderActivity.class);
        // Started for a result with request code 40606, so the caller's onActivityResult receives
        // it when this screen closes.
        activity.startActivityForResult(starter, 40606);
    }

    private final List<OptionItem> riskItems = new ArrayList<>();
    private ItemAdapter itemAdapter;
    private View securityLayout;
    private RiskReminderProgressBase securityProgress;
    private TextView securityScore;
    private AppCompatImageView securityIcon;
    private View risksLayout;
    private TextView risksValue;
    private TextView securityTitle;
    private TextView securityDescribe;


    @Override
    protected int getLayoutId() {
        // Style 0 and style 2 have their own layouts, and any other value falls back to the
        // default.
        int style = StyleConfig.getStyle();
        if (style == 0) {
            return R.layout.activity_risk_reminder_as;
        } else if (style == 2) {
            return R.layout.activity_risk_reminder_tab;
        }
        return R.layout.activity_risk_reminder;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any of these requests only clears the screen-locked flag. Only 40607, the
        // accessibility settings opened in onEvent, also rescores.
        if (requestCode == 100
                || requestCode == 4001
                || requestCode == 102
                || requestCode == 30607) {
            AppLockManager.getInstance().setScreenLocked(false);
        } else if (requestCode == 40607) {
            AppLockManager.getInstance().setScreenLocked(false);
            refreshScore();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in initViews.
        AutoStartSettings.unregisterLauncher();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(AllowUsageEvent event) {
        // Opened with request code 40607 so that coming back triggers refreshScore. The guide
        // activity is launched right after, so it starts on top of the settings screen.
        Intent intent2 = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivityForResult(intent2, 40607);
        PermissionEnableGuideActivity.launch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshScore();
        itemAdapter.notifyDataSetChanged();
        // Each resume re-attaches every item. This pairs with onDetach, which is called when a
        // row's button is tapped.
        for (OptionItem item : riskItems) {
            item.onAttach(this);
        }
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        super.initViews(contentView, savedInstanceState);
        // Runs when the auto-start settings screen returns. The dialog stores the user's yes or no
        // answer, and any click in it rescores, redraws the list and dismisses every open dialog.
        AutoStartSettings.registerLauncher(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                AppLockManager.getInstance().setScreenLocked(false);
                new AutoStartDialog(RiskReminderActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.no) {
                            AppLockPreferences.getInstance().setRiskReminderAutoStart(false);
                        } else if (v.getId() == R.id.yes) {
                            AppLockPreferences.getInstance().setRiskReminderAutoStart(true);
                        }
                        refreshScore();
                        itemAdapter.notifyDataSetChanged();
                        CommonBaseDialog.dismissAll();
                    }
                }).show();
            }
        });
        ALCustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setup(this, R.string.security);
        // Cleared first so that running initViews again does not append a second copy of the
        // items.
        riskItems.clear();
        riskItems.addAll(RiskItems.buildAllItems());
        securityLayout = findViewById(R.id.security_layout);
        securityProgress = findViewById(R.id.security_progress);
        securityScore = findViewById(R.id.security_score);
        securityIcon = findViewById(R.id.security_icon);
        risksLayout = findViewById(R.id.security_risks_layout);
        risksValue = findViewById(R.id.security_risks_value);
        securityTitle = findViewById(R.id.security_title);
        securityDescribe = findViewById(R.id.security_describe);
        // Safe to call before the adapter exists, because refreshScore touches only the header
        // views.
        refreshScore();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new ItemAdapter();
        // The adapter copies the list in the same order, so an index in riskItems equals the
        // adapter position. The holders rely on this when they call notifyItemChanged.
        itemAdapter.setItems(riskItems);
        recyclerView.setAdapter(itemAdapter);
    }

    private void refreshScore() {
        int itemCount = 0, allowedItemCount = 0;
        // Only items with id 1 count. Title rows (id 0) and any other ids are ignored.
        for (OptionItem item : riskItems) {
            if (item.getId() == 1) {
                itemCount++;
                if (item.isChecked()) {
                    allowedItemCount++;
                }
            }
        }
        // Guards the division below. With no id-1 items, itemCount becomes 1 and allowed stays 0,
        // so the screen shows the warning state with 1 risk and a score of 0.
        itemCount = Math.max(itemCount, 1);
        if (allowedItemCount == itemCount) {
            ViewUtils.setBackgroundResource(securityLayout, R.drawable.bg_risk_reminder_module_green);
            ViewUtils.setImageResource(securityIcon, R.drawable.ic_risk_score);
            ViewUtils.setVisibility(risksLayout, View.GONE);
        } else {
            ViewUtils.setBackgroundResource(securityLayout, R.drawable.bg_risk_reminder_module_orange);
            ViewUtils.setImageResource(securityIcon, R.drawable.ic_risk_waring);
            ViewUtils.setVisibility(risksLayout, View.VISIBLE);
        }
        // Style 2 shows the summary in the description and hides the title when everything is
        // granted. Other styles do the reverse.
        if (StyleConfig.getStyle() == 2) {
            if (allowedItemCount == itemCount) {
                securityTitle.setVisibility(View.GONE);
                securityDescribe.setText(R.string.all_apps_are_being_protected);
            } else {
                securityTitle.setVisibility(View.VISIBLE);
                securityTitle.setText(PermissionStrings.getLosePermissionTitle());
                securityDescribe.setText(PermissionStrings.getLosePermissionDescription());
            }
        } else {
            if (allowedItemCount == itemCount) {
                securityTitle.setText(R.string.all_apps_are_being_protected);
                securityDescribe.setVisibility(View.GONE);
            } else {
                securityTitle.setText(PermissionStrings.getLosePermissionTitle());
                securityDescribe.setVisibility(View.VISIBLE);
                securityDescribe.setText(PermissionStrings.getLosePermissionDescription());
            }
        }
        int riskItemCount = itemCount - allowedItemCount;
        ViewUtils.setText(risksValue, String.valueOf(riskItemCount));
        ViewUtils.setProgress(securityProgress, allowedItemCount, itemCount);
        // Integer percentage rounded up to the next multiple of 10. For 2 of 3 allowed, 200/3 = 66
        // becomes 70; for 1 of 3, 33 becomes 40; for 3 of 3, it stays 100.
        int score = 100 * allowedItemCount / itemCount;
        if (score % 10 != 0) {
            score = (score / 10 + 1) * 10;
        }
        ViewUtils.setText(securityScore, String.valueOf(score));
    }

    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<OptionItem> items = new ArrayList<>();
        private final LayoutInflater inflater;

        public ItemAdapter() {
            inflater = RiskReminderActivity.this.getLayoutInflater();
        }

        public void setItems(List<OptionItem> items) {
            this.items.clear();
            if (ListUtils.size(items) > 0) {
                this.items.addAll(items);
            }
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public int getItemViewType(int position) {
            // The item's id is the view type: 0 builds a title holder and any other value builds a
            // content row.
            return items.get(position).getId();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                int style = StyleConfig.getStyle();
                int layoutId;
                if (style == 0) {
                    layoutId = R.layout.item_risk_reminder_title_as;
                } else if (style == 2) {
                    layoutId = R.layout.item_risk_reminder_title_tab;
                } else {
                    layoutId = R.layout.item_risk_reminder_title;
                }
                View headView = inflater.inflate(layoutId, parent, false);
                return new TitleViewHolder(headView);
            } else {
                int style = StyleConfig.getStyle();
                int layoutId;
                if (style == 0) {
                    layoutId = R.layout.item_risk_reminder_content_as;
                } else if (style == 2) {
                    layoutId = R.layout.item_risk_reminder_content_tab;
                } else {
                    layoutId = R.layout.item_risk_reminder_content;
                }
                View headView = inflater.inflate(layoutId, parent, false);
                return new ItemViewHolder(headView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ignores stale positions outside the current list.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            if (holder instanceof TitleViewHolder) {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.bind(items.get(position));
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.bind(items.get(position));
                // prev and next are null at the list ends, and updateBackground treats null like a
                // title row.
                OptionItem prev = position == 0 ? null : items.get(position - 1);
                OptionItem next = position == getItemCount() - 1 ? null : items.get(position + 1);
                itemHolder.updateBackground(prev, next);
            }
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public TitleViewHolder(View headView) {
            super(headView);
            titleView = headView.findViewById(R.id.title);
        }

        public void bind(OptionItem option) {
            titleView.setText(option.getTitle());
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OptionItem.Callback {
        private final AppCompatImageView riskIcon;
        private final TextView titleText;
        private final TextView describeText;
        private final TextView setButton;

        private final AppCompatImageView agreeIcon;
        private final View contentView;
        private OptionItem riskItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Looks up android.R.id.content inside the row layout; this is the view whose
            // background updateBackground sets.
            contentView = itemView.findViewById(android.R.id.content);
            riskIcon = itemView.findViewById(R.id.icon);
            titleText = itemView.findViewById(R.id.title);
            describeText = itemView.findViewById(R.id.describe);
            setButton = itemView.findViewById(R.id.set);
            setButton.setText(PermissionStrings.getSetOrEnableText());
            setButton.setOnClickListener(this);
            agreeIcon = itemView.findViewById(R.id.agree);
        }


        public void bind(OptionItem option) {
            // Registers this holder as the item's callback. A recycled holder re-registers on each
            // bind, so the item reports to whichever holder shows it last.
            option.setListener(this);
            riskItem = option;
            // getType is used directly as a drawable resource id, and 0 means the row has no icon.
            if (option.getType() != 0) {
                riskIcon.setVisibility(View.VISIBLE);
                riskIcon.setImageResource(option.getType());
            } else {
                riskIcon.setVisibility(View.GONE);
            }
            titleText.setText(option.getTitle());
            if (TextUtils.isEmpty(option.getSubtitle())) {
                describeText.setVisibility(View.GONE);
            } else {
                describeText.setVisibility(View.VISIBLE);
                describeText.setText(option.getSubtitle());
            }
            boolean isChecked = option.isChecked();
            // The set button and the check mark swap places. INVISIBLE keeps their space so the
            // row width does not change.
            setButton.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
            agreeIcon.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Style 0 gives every row a complete card. Other styles group rows between titles: top
         * when the previous row is null or a title, bottom when the next one is, otherwise middle.
         * A lone row between two titles gets top because that check comes first.
         */
        public void updateBackground(OptionItem prev, OptionItem next) {
            if (StyleConfig.getStyle() == 0) {
                contentView.setBackgroundResource(R.drawable.bg_risk_reminder_module_complete);
            } else {
                if (prev == null || prev.getId() == 0) {
                    contentView.setBackgroundResource(R.drawable.bg_risk_reminder_module_top);
                } else if (next == null || next.getId() == 0) {
                    contentView.setBackgroundResource(R.drawable.bg_risk_reminder_module_bottom);
                } else {
                    contentView.setBackgroundResource(R.drawable.bg_risk_reminder_module_middle);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Lets the item act on the tap first, then rescores and redraws only this row, found
            // by identity in riskItems.
            riskItem.onDetach(RiskReminderActivity.this);
            refreshScore();
            int index = riskItems.indexOf(riskItem);
            if (index != -1) {
                itemAdapter.notifyItemChanged(index);
            }
        }

        @Override
        public void onAction() {
            int index = riskItems.indexOf(riskItem);
            if (index != -1) {
                itemAdapter.notifyItemChanged(index);
            }
        }
    }
}
