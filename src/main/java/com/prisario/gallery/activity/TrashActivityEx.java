/*
 * Extends the trash screen so that the settings entry opens a display-mode chooser, and select and
 * apply-to-all appear only when the trash has items. run() first does the parent's load, then
 * reads the trash again and posts showTrashItems, which shows the menu icon and passes the list to
 * ImageActions.removeExpiredImages. Choosing a mode stores it in AppSettings and AccountManager,
 * queues a reload and updates the mode label.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import util.ListUtils;

import config.ConfigManager;

import app.dialog.MessageDialog;
import app.dialog.SleepTimerDialogVariant;

import event.DataChangeEvent;
import event.ImageChangeEvent;

import java.util.ArrayList;
import java.util.List;

import app.menu.MenuItem2;

import app.ids.ResourceIds;
import app.ids.StringIds;

import task.TaskExecutor;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;
import app.gallery.action.ImageActions;

public class TrashActivityEx extends TrashActivity {

    /**
     * Separate from the parent's private field of the same name; initViews binds it to the same
     * displayMode view.
     */
    private TextView displayModeText;
    private ImageView trashIcon;

    /**
     * Confirm-dialog callback; the clicked view is not used.
     */
    private void onDisplayModeClick(int displayMode, View v) {
        setDisplayMode(displayMode);
    }

    /**
     * Mode 0 with a non-empty trash asks for confirmation first; any other mode, or an empty or
     * null trash, applies at once.
     */
    private void chooseDisplayMode(int mode) {
        List<ImageEntity> trashedItems = ConfigManager.getInstance().getTrashImages();
        if (mode == 0 && trashedItems != null && !trashedItems.isEmpty()) {
            new MessageDialog(this, getString(StringIds.applyToAll), getString(StringIds.confirmMessage),
                    v -> onDisplayModeClick(mode, v)).show();
            return;
        }
        setDisplayMode(mode);
    }

    /**
     * Because both posts come from run() in order, this runs after the parent's showItems, so the
     * menu icon stays visible even for an empty trash.
     */
    private void showTrashItems(List<ImageEntity> trashedItems) {
        trashIcon.setVisibility(View.VISIBLE);
        ImageActions.removeExpiredImages(this, trashedItems, null);
    }

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, TrashActivityEx.class));
    }

    /**
     * One value is written to three AppSettings fields: displayMode, expireDays and
     * sleepTimerMinutes. A value of -1 hides the mode label.
     */
    private void setDisplayMode(int displayMode) {
        AppSettings.displayMode = AppSettings.expireDays = AppSettings.sleepTimerMinutes = displayMode;
        AccountManager.getInstance().setDisplayMode(displayMode);
        TaskExecutor.getInstance().execute(this);
        displayModeText.setText(getString(StringIds.displayModeFormat, AppSettings.displayMode));
        displayModeText.setVisibility(AppSettings.displayMode == -1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Built from a fresh read of the trash each time the menu opens, not from the adapter's list.
     */
    @Override
    public List<MenuItem2> getOptionItems() {
        List<ImageEntity> trashedItems = ConfigManager.getInstance().getTrashImages();
        List<MenuItem2> menuItems = new ArrayList<>();
        if (ListUtils.size(trashedItems) > 0) {
            menuItems.add(MenuItem2.ofIcon(StringIds.select));
            menuItems.add(MenuItem2.ofIcon(StringIds.applyToAll));
        }
        menuItems.add(MenuItem2.ofIcon(StringIds.settings));
        return menuItems;
    }

    /**
     * Both handlers delegate to the parent's handlers, which queue a reload.
     */
    @Subscribe
    public void onDataChangeEx(DataChangeEvent event) {
        onDataChange(event);
    }

    @Subscribe
    public void onDataChangeEx(ImageChangeEvent event) {
        onDataChange(event);
    }

    /**
     * Settings opens the display-mode dialog, which reports the choice to chooseDisplayMode; every
     * other item goes to the parent.
     */
    @Override
    public void onItemClick(MenuItem2 item, View view) {
        if (item.getTitleRes() == StringIds.settings) {
            new SleepTimerDialogVariant(this, this::chooseDisplayMode).show();
            return;
        }
        super.onItemClick(item, view);
    }

    @Override
    public void run() {
        super.run();
        List<ImageEntity> trashedItems = ConfigManager.getInstance().getTrashImages();
        runOnUiThread(() -> showTrashItems(trashedItems));
    }

    /**
     * trashIcon is bound to the menu id, the same view as the parent's menuButton.
     */
    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);
        trashIcon = (ImageView) findViewById(ResourceIds.menu);
        displayModeText = (TextView) findViewById(ResourceIds.displayMode);
    }
}
