/*
 * Runs the vault screen, whose folder list comes from a VaultsPresenter built in initViews and
 * attached to the vaults layout. Construction copies the account id and type from AccountManager
 * into static AppSettings fields, first applying a one-time type reset when the preference asks
 * for it. Header buttons open the source menu, folder creation, trash and uninstall protection,
 * and storage permissions are checked before the first two. The fragment listens to
 * DeviceAdminHelper from initViews until onDestroyView and shows the uninstall hint only while
 * device admin is inactive. Select mode switches the header ViewFlipper to a panel filled with the
 * presenter's content view.
 */
package app.lock.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.gallery.activity.TrashActivityEx;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.UninstallProtectionActivity;

import java.util.List;

import app.core.DeviceAdminHelper;
import app.gallery.action.AccountManager;
import app.gallery.action.AppSettings;
import app.gallery.group.VaultsPresenter;
import app.menu.MenuItem2;
import app.menu.MenuPopup;
import app.menu.SourceMenuPopup;
import app.util.AppLockPreferences;
import ui.base.DataFragment;

public class VaultFragment extends DataFragment
        implements View.OnClickListener, MenuPopup.ItemClickListener, DeviceAdminHelper.DevicePolicyListener {
    /**
     * Public, but writing it directly skips the view swap that setSelectMode performs.
     */
    public boolean selectMode;
    private VaultsPresenter vaultsPresenter;

    private LinearLayoutCompat vaultsLayout;
    private ViewFlipper titleSwitcher;
    private ViewGroup operationContainer;
    private View uninstallDescribeLayout;

    public VaultFragment() {
        // Runs when the fragment is created, so the static settings are written before any view
        // exists.
        AppSettings.accountId = AccountManager.getInstance().getAccountId();
        // When the preference asks for it, the account type is set to 3 once.
        if (AppLockPreferences.getInstance().isResetImageColumnEnable()) {
            AccountManager.getInstance().setAccountType(3);
            AppLockPreferences.getInstance().setResetImageColumnEnable(false);
        }
        // Read after the possible reset, so it is 3 whenever the reset just ran.
        AppSettings.accountType = AccountManager.getInstance().getAccountType();
    }

    @Override
    public void onPolicyChanged() {
        // Needs uninstallDescribeLayout from initViews; the hint is shown only while device admin
        // is inactive.
        uninstallDescribeLayout.setVisibility(DeviceAdminHelper.getInstance().isAdminActive() ? View.GONE : View.VISIBLE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_values;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater layoutInflater, @Nullable Bundle savedInstanceState) {
        rootView.findViewById(R.id.back).setOnClickListener(this);
        View function = rootView.findViewById(R.id.image_main_iv_function_pup);
        function.setVisibility(View.VISIBLE);
        function.setOnClickListener(this);
        rootView.findViewById(R.id.new_privacy_folder_top).setOnClickListener(this);
        AppCompatImageView trash = rootView.findViewById(R.id.trash);
        trash.setVisibility(View.VISIBLE);
        trash.setOnClickListener(this);
        uninstallDescribeLayout = rootView.findViewById(R.id.uninstall_describe_layout);
        TextView uninstallDescribeTv = rootView.findViewById(R.id.uninstall_describe);
        uninstallDescribeTv.setOnClickListener(this);
        // String.format puts the app name into the placeholder of the uninstall_describe text.
        uninstallDescribeTv.setText(String.format(getResources().getString(R.string.uninstall_describe), getResources().getString(R.string.app_locker_name)));

        vaultsLayout = rootView.findViewById(R.id.vaults_ll);
        // vaultsLayout must be found first, because the presenter is attached to it here.
        initVaults();
        titleSwitcher = rootView.findViewById(R.id.title_switcher);
        operationContainer = titleSwitcher.findViewById(R.id.main_operation);
        // Registered after every view is found, because onPolicyChanged touches the uninstall
        // hint.
        DeviceAdminHelper.getInstance().addListener(this);
    }


    /**
     * Does nothing when the mode is unchanged. Entering select mode replaces anything in the
     * operation container with the presenter's view and flips to child 1; leaving flips back to
     * child 0. It needs initViews to have run.
     */
    public void setSelectMode(boolean selectMode) {
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            if (selectMode) {
                View view = vaultsPresenter.getContentView();
                operationContainer.removeAllViews();
                operationContainer.addView(view);
                titleSwitcher.setDisplayedChild(1);
            } else {
                titleSwitcher.setDisplayedChild(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.back == id) {
            activity.onBackPressed();
        } else if (R.id.image_main_iv_function_pup == id) {
            // A true result means permissions are being requested, and this click ends without a
            // menu.
            if (BaseGalleryActivity.requestStoragePermissions(activity))
                return;
            // The popup reports item clicks back to this fragment, which forwards them to the
            // presenter.
            new SourceMenuPopup(activity, VaultFragment.this).show(v);
        } else if (R.id.uninstall_describe == id) {
            UninstallProtectionActivity.start(activity);
        } else if (R.id.new_privacy_folder_top == id) {
            if (BaseGalleryActivity.requestStoragePermissions(activity))
                return;
            activity.showPasswordSetupDialog();
        } else if (R.id.trash == id) {
            TrashActivityEx.launch(activity);
        }
    }

    @Override
    public void onDestroyView() {
        DeviceAdminHelper.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Calling it on every resume picks up admin changes made on other screens.
        onPolicyChanged();

    }


    /**
     * This getter and the ones below delegate to the presenter, which only exists after initViews;
     * refreshVaultList and notifyVaultPage are the only delegates with a null check.
     */
    public List<MenuItem2> getVaultItems() {
        return vaultsPresenter.getImageGroups();
    }

    public List<MenuItem2> getHiddenItems() {
        return vaultsPresenter.getImageGroupsFiltered();
    }

    @Override
    public void onItemClick(MenuItem2 item, View v) {

        vaultsPresenter.onItemClick(item, v);
    }

    public List<MenuItem2> getTrashItems() {
        return vaultsPresenter.getImageGroupsByDate();
    }

    public List<MenuItem2> getRecentItems() {
        return vaultsPresenter.getImageGroupsByTime();
    }

    public List<MenuItem2> getFavoriteItems() {
        return vaultsPresenter.getImageGroupsByPlace();
    }

    public List<MenuItem2> getSharedItems() {
        return vaultsPresenter.getImageGroupsByType();
    }

    public void refreshVaultList() {
        VaultsPresenter presenter = vaultsPresenter;
        if (presenter != null) {
            presenter.startLoad();
        }
    }

    public void initVaults() {
        // The host activity must be a BaseGalleryActivity, or this cast throws ClassCastException.
        BaseGalleryActivity activity = (BaseGalleryActivity) this.activity;
        vaultsPresenter = new VaultsPresenter(activity);
        vaultsPresenter.attachTo(vaultsLayout);
    }

    public void reloadVaults() {
        // Reloading is delegated to the presenter's onBackPressed.
        vaultsPresenter.onBackPressed();
    }

    public void notifyVaultPage(int pageIndex) {
        VaultsPresenter presenter = vaultsPresenter;
        if (presenter != null) {
            presenter.setBannerVisibility(pageIndex);
        }
    }
}
