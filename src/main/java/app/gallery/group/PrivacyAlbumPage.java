/*
 * Extends the privacy page for the album list. It builds the two menu lists and handles sorting,
 * column count, move, trash and uninstall protection items, passing every other item and click to
 * BasePrivacyPage. The add-privacy buttons get a storage permission check before the add screen
 * opens. It stays abstract, leaving selection state, image lists and loading to subclasses.
 */
package app.gallery.group;

import android.view.View;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.TrashActivityEx;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.lock.activity.UninstallProtectionActivity;

import app.menu.MenuItem2;

import app.core.DeviceAdminHelper;

import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;

import org.greenrobot.eventbus.EventBus;
import event.EventSender;
import event.SortChangedEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class PrivacyAlbumPage extends BasePrivacyPage {
    public PrivacyAlbumPage(BaseGalleryActivity activity) {
        super(activity);
    }

    /**
     * Lists rename, move to and share, using the same rename rule as the bottom bar. For example,
     * a single selected group with id 100 gives a disabled rename item.
     */
    @Override
    public List<MenuItem2> getImageGroupsByType() {
        List groups = new ArrayList();
        MenuItem2 renameItem = MenuItem2.ofIcon(R.string.main_rename);
        boolean b = getSelectionState().getSelected().size() == 1 && ((GroupEntity) getSelectionState().getSelected().get(0)).getId() == 100;
        if (getSelectionState().getSelected().size() > 1 || b || getShareData().getSelectedItems().size() > 0) {
            renameItem.setEnabled(false);
        }
        groups.add(renameItem);
        groups.add(MenuItem2.ofIcon(R.string.move_to));
        groups.add(MenuItem2.ofIcon(R.string.main_share));
        return groups;
    }

    @Override
    public List<MenuItem2> getImageGroupsByDate() {
        List groups;
        groups = new ArrayList();
        groups.add(MenuItem2.ofIcon(R.string.select));
        groups.add(MenuItem2.ofIcon(R.string.folder_sort_by));
        // The uninstall protection item appears only while DeviceAdminHelper reports the admin as
        // inactive.
        if (!DeviceAdminHelper.getInstance().isAdminActive()) {
            groups.add(MenuItem2.ofIcon(R.string.uninstall_protection));
        }
        return groups;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // These two ids are handled here and never reach the base onClick, so the fast
        // double-click check does not apply to them.
        if (viewId == R.id.add_privacy_view || viewId == R.id.import_privacy_button) {
            if (BaseGalleryActivity.requestStoragePermissions(activity)) return;
            AddPrivacyActivity.launchForAlbum(activity, "");
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onItemClick(MenuItem2 menu, View v) {
        if (menu.getTitleRes() == R.string.sort_by_album) {
            // Each sort choice is saved, and SortChangedEvent is posted, only when it differs from
            // the stored type. For example, choosing album sort while the type is already 1 does
            // nothing.
            if (AccountManager.getInstance().getPrivacySortType() != 1) {
                AccountManager.getInstance().setPrivacySortType(1);
                EventBus.getDefault().post(SortChangedEvent.create());
            }
        } else if (menu.getTitleRes() == R.string.sort_by_privacy_time) {
            if (AccountManager.getInstance().getPrivacySortType() != 2) {
                AccountManager.getInstance().setPrivacySortType(2);
                EventBus.getDefault().post(SortChangedEvent.create());
            }
        } else if (menu.getTitleRes() == 2) {
            if (AppSettings.albumColumnCount != 2) {
                AccountManager.getInstance().setAlbumColumnCount(2);
                EventBus.getDefault().post(new EventSender());
            }
        } else if (menu.getTitleRes() == 3) {
            if (AppSettings.albumColumnCount != 3) {
                AccountManager.getInstance().setAlbumColumnCount(3);
                EventBus.getDefault().post(new EventSender());
            }
        } else if (menu.getTitleRes() == 4) {
            if (AppSettings.albumColumnCount != 4) {
                AccountManager.getInstance().setAlbumColumnCount(4);
                EventBus.getDefault().post(new EventSender());
            }
        } else if (menu.getTitleRes() == 5) {
            if (AppSettings.albumColumnCount != 5) {
                AccountManager.getInstance().setAlbumColumnCount(5);
                EventBus.getDefault().post(new EventSender());
            }
        } else if (menu.getTitleRes() == R.string.move_to) {
            MoveToPrivacyAlbumActivity.start(activity, getSelectedItems());
        } else if (menu.getTitleRes() == R.string.trash) {
            TrashActivityEx.launch(activity);
        } else if (menu.getTitleRes() == R.string.uninstall_protection) {
            UninstallProtectionActivity.start(activity);
        } else {
            super.onItemClick(menu, v);
        }
    }
}
