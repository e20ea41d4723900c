/*
 * Renders one theme or wallpaper resource as a grid cell and routes taps on it. In select mode,
 * taps toggle the item through an ItemSelectListener. Otherwise they open an edit dialog, start a
 * download or open a preview. bind must run before any click or download callback, because nearly
 * every method reads the entity it stores. Download results arrive through DownloadCallback and
 * are matched to this cell by name. The external flag switches the preview, edit and download
 * screens to their External variants.
 */
package app.lock.ui3;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.CustomWallpaperEditActivity;
import com.prisario.lock.activity.CustomWallpaperEditActivityExternal;
import com.prisario.lock.activity.DownloadProgressActivity;
import com.prisario.lock.activity.DownloadProgressActivityExternal;
import com.prisario.lock.activity.StylePreviewActivity;
import com.prisario.lock.activity.StylePreviewActivityExternal;

import app.dialog2.BackgroundPickerDialog;
import app.dialog2.CustomDeleteDialog;

import app.model.BaseResourceEntity;
import app.model.KeyEntry;
import app.model.OriginalResourceEntity;

import app.resource.ImageHelper;

import app.util.ImageLoader;
import app.util.LockConfig;
import app.util.LockDialogs;
import app.util.StyleConfig;
import app.util.WallpaperHelper;

import app.config.RemoteConfig;

import app.listener.ItemSelectListener;
import app.listener.ThemeEditCallback;

import app.download.DownloadCallback;

import app.network.NetworkUtils;

import util.ToastUtils;

public class ThemeStyleHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener, DownloadCallback {

    private final AppCompatActivity activity;
    private final AppCompatImageView background;
    private final AppCompatImageView thumb;
    private final View foreground;
    private final View selectedView;
    private final View downloadLayout;
    private final TextView name;
    private final View editButton;
    private final AppCompatImageView editSelected;
    private final AppCompatImageView vipBadge;
    /**
     * The adapter passes its span count here; the background edit follows the entity's own style.
     * isSelectedTheme excludes type 0 in one lock mode and type 1 in two others.
     */
    private final int themeType;
    /**
     * Set by bind and read by every click, download and visibility method, so it is null until the
     * first bind.
     */
    private BaseResourceEntity entity;
    private ItemSelectListener selectionListener;
    /**
     * Comes from bind's second argument. When true, taps toggle selection instead of opening
     * anything, and the edit button is hidden.
     */
    private boolean selectMode;
    private boolean external = false;

    public ThemeStyleHolder(AppCompatActivity activity, View itemView, int theme) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.activity = activity;
        this.themeType = theme;
        this.background = itemView.findViewById(R.id.theme_style_background);
        this.thumb = itemView.findViewById(R.id.theme_style_thumb);
        this.foreground = itemView.findViewById(R.id.theme_style_foreground);
        this.selectedView = itemView.findViewById(R.id.theme_style_selected);
        this.downloadLayout = itemView.findViewById(R.id.theme_style_download_layout);
        this.downloadLayout.setOnClickListener(this);
        this.name = itemView.findViewById(R.id.theme_style_name);
        this.editButton = itemView.findViewById(R.id.theme_style_edit);
        this.editButton.setOnClickListener(this);
        this.editSelected = itemView.findViewById(R.id.themes_edit_selected);
        this.vipBadge = itemView.findViewById(R.id.themes_vip);
    }

    /**
     * Returns false when no listener has been set.
     */
    private boolean isSelected() {
        return selectionListener != null && selectionListener.isSelected(entity);
    }

    /**
     * Custom-type entities open the wallpaper edit screen by name. Other entities open the style
     * preview with a KeyEntry of name, style and the stored wallpaper name from getPath.
     */
    private void openPreview() {
        if (external) {
            if (entity.isCustomType()) {
                CustomWallpaperEditActivityExternal.startWithModifyName(activity, entity.getName());
            } else {
                StylePreviewActivityExternal.start(activity, entity, new KeyEntry(entity.getName(), entity.getStyle(), getPath()));
            }
        } else {
            if (entity.isCustomType()) {
                CustomWallpaperEditActivity.startWithModifyName(activity, entity.getName());
            } else {
                StylePreviewActivity.start(activity, entity, new KeyEntry(entity.getName(), entity.getStyle(), getPath()));
            }
        }
    }

    private void bindThumbnail() {
        // Custom entities and local original resources load from getWallpaperUrl(true). Their
        // cache signature falls back to the entity name when the wallpaper signature is null or
        // empty. Every other entity loads from buildFullPath with one fixed signature.
        if (entity.isCustomType() || (ImageHelper.isLocalResource(entity) && entity instanceof OriginalResourceEntity)) {
            String signature = TextUtils.isEmpty(entity.getWallpaperSignature()) ? entity.getName() : entity.getWallpaperSignature();
            ImageLoader.loadImageWithPlaceholder(activity, entity.getWallpaperUrl(true), thumb, true, signature);
        } else {
            ImageLoader.loadImageWithPlaceholder(activity, entity.buildFullPath(), thumb, true, "PrisaRio");
        }
        // The background and edit button are shown first, with edit hidden in select mode. A
        // getDefaultIndex of 0 then hides both, so such an entity never shows an edit button, even
        // outside select mode.
        background.setVisibility(View.VISIBLE);
        editButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        int preview = entity.getDefaultIndex();
        if (preview != 0) {
            background.setImageResource(preview);
        } else {
            background.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadProgress(String key, long progress, long total) {
    }

    @Override
    public void onDownloadStart(String key) {
    }

    @Override
    public void onDownloadResult(String key, int status) {
        // Results whose key doesn't match this cell's entity are ignored. Status 0 toasts success,
        // hides the overlay and opens the preview. Status 1 toasts failure, status 2 shows the
        // update dialog, and any other value does nothing.
        if (ImageHelper.isMatchingName(entity, key)) {
            switch (status) {
                case 0:
                    ToastUtils.show(activity, R.string.download_succeed);
                    if (downloadLayout != null) {
                        downloadLayout.setVisibility(View.GONE);
                    }
                    openPreview();
                    break;
                case 1:
                    ToastUtils.show(activity, R.string.download_failed);
                    break;
                case 2:
                    LockDialogs.showUpdateDialog(activity);
                    break;
            }
        }
    }

    /**
     * selectMode is set before bindThumbnail because that method reads it to decide the edit
     * button's visibility.
     */
    public void bind(BaseResourceEntity data, boolean isSelected) {
        entity = data;
        selectMode = isSelected;
        bindThumbnail();
        // The foreground overlay is shown only for style 1 or 2.
        if (StyleConfig.getStyle() == 1 || StyleConfig.getStyle() == 2) {
            foreground.setVisibility(View.VISIBLE);
        } else {
            foreground.setVisibility(View.GONE);
        }
        updateSelection(selectMode);
        if (RemoteConfig.getInstance().getConfig().showThemeName) {
            name.setVisibility(View.VISIBLE);
            name.setText(data.getName());
        } else {
            name.setVisibility(View.GONE);
        }
        // The check icon is visible only in select mode. Its checked state is taken from the
        // listener on the last line.
        editSelected.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        vipBadge.setVisibility(entity.isVip() ? View.VISIBLE : View.GONE);
        setSelectedState(isSelected());
    }

    /**
     * Looks up the wallpaper name stored for this entity, keyed by number style and name. The edit
     * dialog reads and writes under the same key.
     */
    public String getPath() {
        return WallpaperHelper.getWallpaperName(entity.isNumberStyle(), entity.getName());
    }

    /**
     * name must not be null, because equals is called on it. Example: in mode 1000 with themeType
     * 1, the result is false whatever the name. In mode 2, matching either the secondary or the
     * current source name gives true.
     */
    public boolean isSelectedTheme(String name) {
        switch (LockConfig.getLockMode()) {
            case 2:
                return name.equals(LockConfig.getSecondarySourceName()) || name.equals(LockConfig.getCurrentSourceName());
            case 2000:
                return themeType != 0 && name.equals(LockConfig.getSecondarySourceName());
            case 1000:
            case 3000:
                return themeType != 1 && name.equals(LockConfig.getCurrentSourceName());
            default:
                return false;
        }
    }

    /**
     * Select mode is checked before the view id, so in select mode a tap on the edit or download
     * view also just toggles selection.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (selectMode) {
            boolean newSelect;
            if (isSelected()) {
                // Without a listener the tap is dropped and the check icon is left unchanged.
                if (selectionListener == null) return;
                selectionListener.onDeselected(entity);
                newSelect = false;
            } else {
                if (selectionListener == null) return;
                selectionListener.onSelected(entity);
                newSelect = true;
            }
            // Only the check icon is updated here. The selectedView marker is refreshed on the
            // next bind or updateSelection.
            setSelectedState(newSelect);
            return;
        }
        // The dialog's callback reads and writes the wallpaper name with the same number-style
        // rule as getPath.
        if (id == R.id.theme_style_edit) {
            BackgroundPickerDialog dialog = new BackgroundPickerDialog(activity, entity.getName(), entity.getStyle(), new ThemeEditCallback() {
                @Override
                public String getSelectedKey() {
                    return WallpaperHelper.getWallpaperName(entity.isNumberStyle(), entity.getName());
                }

                @Override
                public void onItemSelected(View view, KeyEntry e) {
                    // Stores the chosen key under the same style rule as getSelectedKey, then
                    // redraws the thumbnail.
                    WallpaperHelper.setWallpaperName(entity.isNumberStyle(), entity.getName(), e.getKey());
                    bindThumbnail();
                }
            });
            dialog.showDialog();
            return;
        }
        // With no network connection the tap does nothing. An already local resource just hides
        // the overlay and previews. Otherwise a download screen is started, and its result comes
        // back through onDownloadResult.
        if (id == R.id.theme_style_download_layout) {
            if (NetworkUtils.isConnected()) {
                if (ImageHelper.isLocalResource(entity)) {
                    downloadLayout.setVisibility(View.GONE);
                    openPreview();
                } else if (external) {
                    DownloadProgressActivityExternal.startWithEntity(activity, entity);
                } else {
                    DownloadProgressActivity.startWithEntity(activity, entity);
                }
            }
            return;
        }
        // A tap anywhere else on the cell opens the preview only once the resource is local.
        if (ImageHelper.isLocalResource(entity)) {
            openPreview();
        }
    }

    /**
     * Always returns true, so the long press is consumed. For any style other than 0, it toggles
     * selection even outside select mode, but the check icon is updated only in select mode. For
     * style 0, it offers deletion, and only for custom entities.
     */
    @Override
    public boolean onLongClick(View v) {
        if (StyleConfig.getStyle() != 0) {
            if (isSelected()) {
                if (selectionListener != null) {
                    selectionListener.onDeselected(entity);
                    if (selectMode) setSelectedState(false);
                }
            } else {
                if (selectionListener != null) {
                    selectionListener.onSelected(entity);
                    if (selectMode) setSelectedState(true);
                }
            }
        } else {
            if (entity.isCustomType()) {
                CustomDeleteDialog.showDialog(activity, entity.getName());
            }
        }
        return true;
    }

    /**
     * The download overlay stays visible for as long as the resource is not local.
     */
    public void updateDownloadVisibility() {
        downloadLayout.setVisibility(ImageHelper.isLocalResource(entity) ? View.GONE : View.VISIBLE);
    }

    public void setSelectedState(boolean selected) {
        editSelected.setSelected(selected);
    }

    public void setExternal(boolean inside) {
        external = inside;
    }

    /**
     * The selectedView marker is shown only when the isSelected argument is false and
     * isSelectedTheme reports this entity as the active theme. It also refreshes the download
     * overlay.
     */
    public void updateSelection(boolean isSelected) {
        updateDownloadVisibility();
        selectedView.setVisibility((isSelected || !isSelectedTheme(entity.getName())) ? View.GONE : View.VISIBLE);
    }

    public void setSelectionListener(ItemSelectListener listener) {
        selectionListener = listener;
    }
}
