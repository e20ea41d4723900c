/*
 * Adds album renaming to the async loader. showRenameDialog opens a text dialog prefilled with the
 * group's bucket name and checks the trimmed input. It then runs ImageActions.renameAlbumAsync and
 * calls the onRenamed hook, which subclasses override, when the rename reports success.
 */
package app.gallery.group;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.dialog.TextInputDialog;
import app.gallery.action.ImageActions;
import app.ids.StringIds;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import util.ToastUtils;

public abstract class GroupRenameBase extends AsyncGroupLoader implements View.OnClickListener {
    protected View contentView;

    public GroupRenameBase(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void attachTo(ViewGroup container) {
        super.attachTo(container);
        // Read after the base attach, which has already queued one load; the next line queues
        // another.
        contentView = getContentView();
        startLoad();
    }

    @Override
    public void onClick(View view) {}

    public View getContentView() { return contentView; }

    public void showRenameDialog(final GroupEntity group) {
        TextInputDialog dialog = new TextInputDialog(activity, new TextInputDialog.InputCallback() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setText(group.getBucketName());
            }

            @Override
            public void onSubmit(Dialog dialog, String text) {
                String input = text.trim();
                // Blank or whitespace-only input shows a toast and returns without dismissing, so
                // the dialog stays open for correction.
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.show(activity, StringIds.emptyName);
                    return;
                }
                if (ImageActions.renameAlbumAsync(group, input)) {
                    onRenamed();
                }
                // Reached for any non-blank input, whether or not the rename reported success.
                dialog.dismiss();
            }
        });
        try {
            // Exceptions raised while showing the dialog are printed and otherwise ignored.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRenamed() {}
}
