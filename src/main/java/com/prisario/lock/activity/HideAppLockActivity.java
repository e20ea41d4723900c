/*
 * Lets the user swap the app's launcher icon for a disguise such as a calculator, weather,
 * compass, browser, music or camera icon, or the default one. initViews builds a list of section
 * titles and icon rows, and AppAdapter shows it in a 4-column grid. Taps set currentIconName and
 * isVipIcon, and refreshState redraws the grid and the confirm button, which is enabled only when
 * the choice differs from the saved one. Confirming either opens the remove-ads page or shows
 * HideAppDialog. hideAppAndRestart swaps the launcher components, then closes after a 3 second
 * loading dialog.
 */
package com.prisario.lock.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.module.service.LockService;
import com.prisario.lock.view.ALCustomToolbarLayout;

import app.dialog2.HideAppDialog;

import app.dialog3.CommonBaseDialog;
import app.dialog3.DialogBuilder;

import util.AppContextHolder;
import util.ListUtils;
import util.MainHandler;

import androidx.core.content.res.ResourcesCompat;

import app.util.AppLockPreferences;
import app.util.AppLockUtils;
import app.util.LockDialogs;
import app.util.LockNotifications;

import app.ads.AdConfig;

import app.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class HideAppLockActivity extends BaseLockActivity implements View.OnClickListener {

    /**
     * Confirm button; refreshState keeps it disabled at half alpha while the choice equals the
     * saved icon.
     */
    private View sureButton;
    private final List<ThemeInfo> items = new ArrayList<>();

    private LottieAnimationView loadingView;
    /**
     * Component class name read from preferences at startup, used as the "from" side of a switch.
     */
    private String savedIconName;
    /**
     * Component class name the user has picked but not yet applied; bound rows compare against it
     * to place the selected mark.
     */
    private String currentIconName;
    /**
     * True when the picked icon row reports isValid; it shows the VIP hint and sends confirm to
     * the remove-ads page while ads are on.
     */
    private boolean isVipIcon = false;
    private AppAdapter appAdapter;
    private View defaultIconSelected;
    private View vipHintView;

    /**
     * ThemeInfo fields carry the row data: id is the view type (0 title, 1 icon), priority is the
     * title string resource, title is the component class name, and version is the icon resource
     * from AppLockUtils.
     */
    private ThemeInfo createItem(int id, int title, String value) {
        ThemeInfo item = new ThemeInfo(id);
        item.setPriority(title);
        item.setTitle(value);
        item.setVersion(AppLockUtils.getActivityIconResId(value));
        return item;
    }

    /**
     * Disables the launcher component {@code oldName}, enables {@code newName} and stores it as the current icon.
     */
    public static void switchAppIcon(Context context, String oldName, String newName) {
        // An empty name on either side leaves everything unchanged. The old component is disabled
        // before the new one is enabled, and the preference is written only after both calls
        // return, so a thrown exception leaves the stored name as it was. DONT_KILL_APP keeps the
        // process alive while the components change.
        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) return;

        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName oldActivityName = new ComponentName(context, oldName);
            packageManager.setComponentEnabledSetting(oldActivityName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            ComponentName newActivityName = new ComponentName(context, newName);
            packageManager.setComponentEnabledSetting(newActivityName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            AppLockPreferences.getInstance().putString("save_app_icon_string", newName);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hide_app_lock;
    }

    public void refreshState() {

        // The default icon sits outside the grid, so its selected mark is set here;
        // notifyDataSetChanged redraws every grid mark against currentIconName.
        defaultIconSelected.setVisibility("com.prisario.lock.activity.AppDefaultActivity".equals(currentIconName) ? View.VISIBLE : View.GONE);
        appAdapter.notifyDataSetChanged();

        // savedIconName is never null here because initViews reads it with a default value.
        sureButton.setEnabled(!savedIconName.equals(currentIconName));
        sureButton.setAlpha(sureButton.isEnabled() ? 1.0F : 0.5F);

        vipHintView.setVisibility(isVipIcon ? View.VISIBLE : View.GONE);
    }

    public void hideAppAndRestart() {

        // The loading dialog is shown before the component switch so the user sees it while the
        // launcher updates.
        DialogBuilder.DialogParams builder = LockDialogs.newDialogBuilder(this);
        builder.background = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_popup_window, getTheme());
        View customView = View.inflate(this, R.layout.dialog_hide_appp, null);
        loadingView = customView.findViewById(R.id.load_anim_view);
        loadingView.playAnimation();
        builder.contentView = customView;
        DialogBuilder.show(this, builder);

        switchAppIcon(HideAppLockActivity.this, savedIconName, currentIconName);

        // After 3000 ms all dialogs close, the lock service restarts, the enable notification is
        // posted and the screen closes; loadingView is checked first because it is only set once
        // this method has run.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonBaseDialog.dismissAll();
                if (loadingView != null) {
                    loadingView.cancelAnimation();
                }
                LockService.start();
                LockNotifications.showEnableNotification(AppContextHolder.getInstance().getContext());
                finish();
            }
        }, 3 * 1000L);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.return_ib) {
            finish();
        } else if (id == R.id.hide_sure_bt) {

            // A VIP icon needs ads removed first, so it opens the remove-ads page and leaves the
            // selection unapplied.
            if (isVipIcon && AdConfig.shouldShowAds()) {
                RemoveAdsActivity.openRemoveAds(HideAppLockActivity.this, false);

            } else {
                HideAppDialog.showDialog(HideAppLockActivity.this, currentIconName);
            }
        } else if (id == R.id.app_icon_default) {
            // Picking the default icon clears the VIP flag, so confirm goes straight to the hide
            // dialog.
            currentIconName = "com.prisario.lock.activity.AppDefaultActivity";
            isVipIcon = false;
            refreshState();
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.hide_app_lock);

        findViewById(R.id.app_icon_default).setOnClickListener(this);
        defaultIconSelected = findViewById(R.id.app_icon_default_selected);

        // Type 0 rows are section titles, type 1 rows are selectable launcher icons
        items.add(createItem(0, R.string.hide_calculator, ""));
        // Six groups follow, each a title row plus four icon rows, giving 30 rows; each class name
        // must match a launcher component in the manifest for switchAppIcon to work.
        items.add(createItem(1, 0, "com.prisario.lock.activity.CalculatorAaaActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CalculatorBbbActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CalculatorCccActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CalculatorDddActivity"));

        items.add(createItem(0, R.string.hide_weather, ""));
        items.add(createItem(1, 0, "com.prisario.lock.activity.WeatherAaaActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.WeatherBbbActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.WeatherCccActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.WeatherDddActivity"));

        items.add(createItem(0, R.string.hide_compass, ""));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CompassAaaActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CompassBbbActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CompassCccActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CompassDddActivity"));

        items.add(createItem(0, R.string.hide_browser, ""));
        items.add(createItem(1, 0, "com.prisario.lock.activity.BrowserNewActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.BrowserQQActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.BrowserSideActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.BrowserTabActivity"));

        items.add(createItem(0, R.string.hide_music, ""));
        items.add(createItem(1, 0, "com.prisario.lock.activity.MediaPlayerActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.MusicMenuActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.MusicPlayerActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.MusicSumActivity"));

        items.add(createItem(0, R.string.hide_camera, ""));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CameraProActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CameraNativeActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CameraSelfieActivity"));
        items.add(createItem(1, 0, "com.prisario.lock.activity.CameraOpenActivity"));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(appAdapter = new AppAdapter());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Title rows (type 0) take all 4 spans so each section starts a new line, and icon rows
        // take 1, so four icons fill a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = appAdapter.getItemViewType(position);
                if (viewType == 0) {
                    return 4;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        sureButton = findViewById(R.id.hide_sure_bt);
        vipHintView = findViewById(R.id.hide_sure_vip);
        sureButton.setOnClickListener(this);
        // Both names start from the stored value, defaulting to the default activity, so the
        // confirm button starts disabled.
        currentIconName = savedIconName = AppLockPreferences.getInstance().getString("save_app_icon_string", "com.prisario.lock.activity.AppDefaultActivity");
        refreshState();
    }

    private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;

        public AppAdapter() {
            this.inflater = getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the row's ThemeInfo id, 0 for titles and 1 for icons.
            return items.get(position).getId();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleViewHolder) {
                ((TitleViewHolder) holder).bindTitle(items.get(position));
            } else if (holder instanceof IconViewHolder) {
                ((IconViewHolder) holder).bindItem(items.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than 0 gets an icon holder.
            if (viewType == 0) {
                return new TitleViewHolder(inflater.inflate(R.layout.item_hide_app_title, parent, false));
            } else {
                return new IconViewHolder(inflater.inflate(R.layout.item_hide_app_content, parent, false));
            }
        }
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
        }

        public void bindTitle(ThemeInfo item) {
            // priority holds the string resource id set by createItem.
            title.setText(item.getPriority());
        }
    }

    private class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AppCompatImageView icon;
        private final View selectedMark;
        private final View vipMark;
        private ThemeInfo item;

        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.icon = itemView.findViewById(R.id.image);
            this.selectedMark = itemView.findViewById(R.id.selected);
            this.vipMark = itemView.findViewById(R.id.vip);
        }

        public void bindItem(ThemeInfo item) {
            this.item = item;
            this.icon.setImageResource(item.getVersion());
            // The mark shows when the row's class name equals the current choice; title rows hold
            // "", which never equals a stored component name.
            this.selectedMark.setVisibility(item.getTitle().equals(currentIconName) ? View.VISIBLE : View.GONE);
            this.vipMark.setVisibility(item.isValid() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A tap only changes the pending choice; nothing is applied until confirm.
            currentIconName = item.getTitle();
            isVipIcon = item.isValid();
            refreshState();
        }
    }
}
