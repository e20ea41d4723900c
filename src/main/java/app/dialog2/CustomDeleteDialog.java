/*
 * Asks the user to confirm deleting a custom theme, with the theme name passed through fragment
 * arguments under the key "Name". On the delete tap it dismisses, collects each entry with that
 * name from both the custom-theme list and the theme-entry list of ThemeManager, and hands them
 * all to deleteThemes in a single call. A missing or empty name closes the dialog without deleting
 * anything.
 */
package app.dialog2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialogFragment;
import app.util.ThemeManager;
import app.model.BaseResourceEntity;
import app.res.DrawableUtils;

public class CustomDeleteDialog extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {
    private String appName;

    public static void showDialog(AppCompatActivity activity, String name) {
        CustomDeleteDialog dialog = new CustomDeleteDialog();
        Bundle bundle = new Bundle();
        bundle.putString("Name", name);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), CustomDeleteDialog.class.getSimpleName());
    }

    @Override // base.BaseDialogFragment
    protected boolean useCustomStyle() {
        return true;
    }

    @Override // base.BaseDialogFragment
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read from the arguments here so the name is still available when the fragment is
            // recreated from its saved arguments.
            this.appName = getArguments().getString("Name");
        }
        View view = View.inflate(this.activity, R.layout.dialog_custom_delete, null);
        view.findViewById(R.id.delete).setOnClickListener(this);
        return view;
    }

    @Override // base.BaseDialogFragment
    protected Drawable getBackgroundDrawable() {
        return DrawableUtils.getDrawable(this.activity.getResources(), R.drawable.bg_popup_window_2, this.activity.getTheme());
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v.getId() == R.id.delete) {
            // Dismissed before the name check, so the dialog closes whether or not anything is
            // deleted.
            dismiss();
            if (TextUtils.isEmpty(this.appName)) {
                return;
            }
            List<BaseResourceEntity> delete = new ArrayList<>();
            // Matching uses String.equals, so it is exact and case-sensitive; matches from both
            // sources go into the one list.
            for (BaseResourceEntity entity : ThemeManager.getInstance().getCustomThemes()) {
                if (this.appName.equals(entity.getName())) {
                    delete.add(entity);
                }
            }
            for (BaseResourceEntity entity2 : ThemeManager.getInstance().getThemeEntries()) {
                if (this.appName.equals(entity2.getName())) {
                    delete.add(entity2);
                }
            }
            // Called even when nothing matched, in which case the list passed is empty.
            ThemeManager.getInstance().deleteThemes(delete);
        }
    }

    @Override // base.BaseDialogFragment
    public boolean isDimEnabled() {
        return true;
    }

    @Override // base.BaseDialogFragment
    public boolean isCancelableOnTouchOutside() {
        return true;
    }
}
