/*
 * Lets the user pick one of six image sort types and an ascending or descending order, for albums,
 * for the global image list or for one group. scope 0 edits only the album sort type and hides
 * every other option. Any other scope edits the image sort, and a group that already has its own
 * sort type opens in per-group mode. Row clicks only change the pending fields and repaint the
 * icons. OK writes the differences to AccountManager or to the group, which is saved through
 * ConfigManager, and posts one SortChangedEvent when anything changed.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.entity.GroupEntity;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.menu.ui.MenuItemBinder;
import config.ConfigManager;
import bus.EventHub;
import event.SortChangedEvent;
import app.gallery.action.AccountManager;
import theme.ThemeManager;
import ui.base.BaseBottomDialog;

public class ImageSortDialog extends BaseBottomDialog {
    /**
     * 0 means album sorting; any other value means image sorting, globally or for group.
     */
    private final int scope;
    /**
     * Group whose own sort can be edited; null when built without one, which hides the per-group
     * option.
     */
    private GroupEntity group;
    /**
     * Pending sort type, 1 to 6 matching the six rows; a value outside that range leaves no type
     * icon selected.
     */
    private int sortType;
    private boolean sortDescending;
    /**
     * True when OK should write to the group instead of the global image sort.
     */
    private boolean useGroupSort;
    private ImageView sortType1Icon;
    private ImageView sortType2Icon;
    private ImageView sortType3Icon;
    private ImageView sortType4Icon;
    private ImageView sortType5Icon;
    private ImageView sortType6Icon;
    private ImageView ascendingIcon;
    private ImageView descendingIcon;
    private ImageView groupSortIcon;

    public ImageSortDialog(Context context, int scope) {
        super(context);
        this.scope = scope;
    }

    public ImageSortDialog(Context context, GroupEntity group, int scope) {
        this(context, scope);
        this.group = group;
    }

    @Override
    protected Drawable createBackground() {
        return DialogResources.getDialogBackground(ThemeManager.getInstance().getColorTheme().getStyle());
    }

    @Override
    protected boolean isBottomGravity() {
        return true;
    }

    @Override
    protected int getMaxHeight() {
        return DialogResources.getDialogMaxHeight();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds2.dialog_image_sort_layout, null);
        MenuItemBinder.bindItem(context, view, new DialogButtonStyle(context), this);
        if (scope == 0) {
            // Album sorting: only the first two sort types, no order or per-group options
            sortType = AccountManager.getInstance().getAlbumSortType();
            view.findViewById(ResourceIds.sort_type3_layout).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_type4_layout).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_type5_layout).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_type6_layout).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_order_title).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_ascending_layout).setVisibility(View.GONE);
            view.findViewById(ResourceIds.sort_descending_layout).setVisibility(View.GONE);
            view.findViewById(ResourceIds.group_sort_title).setVisibility(View.GONE);
            view.findViewById(ResourceIds.group_sort_layout).setVisibility(View.GONE);
        } else {
            // Without a group the per-group toggle is hidden, so the user cannot switch to
            // per-group mode.
            if (group == null) {
                view.findViewById(ResourceIds.group_sort_title).setVisibility(View.GONE);
                view.findViewById(ResourceIds.group_sort_layout).setVisibility(View.GONE);
            }
            boolean descendingOrder;
            // A group sort type of 0 or less means the group follows the global setting; e.g. a
            // group with type 3 and descending order opens with row 3 and descending ticked and
            // per-group mode on.
            if (group != null && group.getImageSortType() > 0) {
                useGroupSort = true;
                sortType = group.getImageSortType();
                descendingOrder = group.isImageSortDesc();
            } else {
                sortType = AccountManager.getInstance().getImageSortType();
                descendingOrder = AccountManager.getInstance().isImageSortDesc();
            }
            sortDescending = descendingOrder;
        }
        view.findViewById(ResourceIds.sort_type1_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type2_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type3_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type4_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type5_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_type6_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_ascending_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.sort_descending_layout).setOnClickListener(this);
        view.findViewById(ResourceIds.group_sort_layout).setOnClickListener(this);
        sortType1Icon = view.findViewById(ResourceIds.sort_type1_icon);
        sortType2Icon = view.findViewById(ResourceIds.sort_type2_icon);
        sortType3Icon = view.findViewById(ResourceIds.sort_type3_icon);
        sortType4Icon = view.findViewById(ResourceIds.sort_type4_icon);
        sortType5Icon = view.findViewById(ResourceIds.sort_type5_icon);
        sortType6Icon = view.findViewById(ResourceIds.sort_type6_icon);
        ascendingIcon = view.findViewById(ResourceIds.sort_ascending_icon);
        descendingIcon = view.findViewById(ResourceIds.sort_descending_icon);
        groupSortIcon = view.findViewById(ResourceIds.group_sort_icon);
        // The icons are looked up before this first paint because updateIcons dereferences all
        // nine.
        updateIcons();
        return view;
    }

    /**
     * Clears every type icon, sets the order and group icons from the pending fields, then selects
     * the one type icon matching sortType; e.g. sortType 0 returns at default with all six type
     * icons cleared.
     */
    private void updateIcons() {
        sortType1Icon.setSelected(false);
        sortType2Icon.setSelected(false);
        sortType3Icon.setSelected(false);
        sortType4Icon.setSelected(false);
        sortType5Icon.setSelected(false);
        sortType6Icon.setSelected(false);
        ascendingIcon.setSelected(!sortDescending);
        descendingIcon.setSelected(sortDescending);
        groupSortIcon.setSelected(useGroupSort);
        ImageView icon;
        switch (sortType) {
            case 1:
                icon = sortType1Icon;
                break;
            case 2:
                icon = sortType2Icon;
                break;
            case 3:
                icon = sortType3Icon;
                break;
            case 4:
                icon = sortType4Icon;
                break;
            case 5:
                icon = sortType5Icon;
                break;
            case 6:
                icon = sortType6Icon;
                break;
            default:
                return;
        }
        icon.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.sort_type1_layout) {
            sortType = 1;
        } else if (id == ResourceIds.sort_type2_layout) {
            sortType = 2;
        } else if (id == ResourceIds.sort_type3_layout) {
            sortType = 3;
        } else if (id == ResourceIds.sort_type4_layout) {
            sortType = 4;
        } else if (id == ResourceIds.sort_type5_layout) {
            sortType = 5;
        } else if (id == ResourceIds.sort_type6_layout) {
            sortType = 6;
        } else if (id == ResourceIds.sort_ascending_layout) {
            sortDescending = false;
        } else if (id == ResourceIds.sort_descending_layout) {
            sortDescending = true;
        } else if (id == ResourceIds.group_sort_layout) {
            // Toggles per-group mode without changing sortType or order, so turning it on keeps
            // the values currently shown.
            useGroupSort = !useGroupSort;
        } else {
            // Clicks from other views are ignored.
            if (id != ResourceIds.dialog_ok && id != ResourceIds.dialog_cancel) {
                return;
            }
            if (id == ResourceIds.dialog_ok) {
                boolean hasChanges = false;
                // In album scope only the type is compared and saved; the order is never shown
                // there, so it is not written.
                if (scope == 0) {
                    if (AccountManager.getInstance().getAlbumSortType() != sortType) {
                        AccountManager.getInstance().setAlbumSortType(sortType);
                        hasChanges = true;
                    }
                } else if (useGroupSort) {
                    // The group is saved only if type or order differs, e.g. switching a group
                    // from type 3 ascending to type 3 descending writes both fields and saves
                    // once.
                    if (sortType != group.getImageSortType() || sortDescending != group.isImageSortDesc()) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDescending);
                        ConfigManager.getInstance().updateGroup(group);
                        hasChanges = true;
                    }
                } else {
                    // Drop the group's own sort and fall back to the global setting
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        ConfigManager.getInstance().updateGroup(group);
                        hasChanges = true;
                    }
                    // The global order is changed through toggleImageSortDesc, so the call is
                    // guarded by this mismatch check; without it an already matching order would
                    // be flipped.
                    if (AccountManager.getInstance().isImageSortDesc() != sortDescending) {
                        AccountManager.getInstance().toggleImageSortDesc();
                        hasChanges = true;
                    }
                    if (AccountManager.getInstance().getImageSortType() != sortType) {
                        AccountManager.getInstance().setImageSortType(sortType);
                        hasChanges = true;
                    }
                }
                // One event is posted however many settings changed, and none when OK changed
                // nothing.
                if (hasChanges) {
                    EventHub.getInstance().post(SortChangedEvent.create());
                }
            }
            // Cancel skips all writes and only dismisses.
            dismiss();
            return;
        }
        updateIcons();
    }
}
