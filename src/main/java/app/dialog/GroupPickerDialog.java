/*
 * Bottom dialog that lists groups below one add row and lets the user check at most one group and
 * confirm it. Adapter position 0 is the add row, and position n maps to groups.get(n - 1). Tapping
 * a group toggles selectedGroup and refreshes every row with a payload, so only the check marks
 * are rebound. The positive button closes the dialog and reports the selection, which may be null;
 * the add row closes the dialog and calls onAddGroup.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseAdapter;
import app.gallery.action.AppSettings;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.menu.ui.MenuItemBinder;
import app.menu.ui.MenuItemOptions;
import loader.ThumbnailLoader;
import util.DensityUtils;
import util.ScreenUtil;
import ui.base.BaseBottomDialog;

public class GroupPickerDialog extends BaseBottomDialog {

    private final List<GroupEntity> groups;
    private final GroupPickerListener listener;
    private GalleryRecyclerView recyclerView;
    /**
     * Null means no group is checked. Rows compare against it by reference, not by equals.
     */
    private GroupEntity selectedGroup;

    public GroupPickerDialog(BaseActivity activity, List<GroupEntity> entities, GroupPickerListener listener) {
        super(activity);
        // Copying the list keeps the adapter positions independent of later changes the caller
        // makes; entities must not be null.
        this.groups = new ArrayList<>(entities);
        this.listener = listener;
    }

    private void updateHeight(boolean isTablet) {
        // These are the row caps: 2.5 rows on tablets and 4.5 rows on phones.
        float itemCount = isTablet ? 2.5f : 4.5f;
        if (groups != null) {
            // The add row is counted too. With 2 groups on a phone this gives 3 rows, or 240 dp;
            // with 10 groups it stays at 4.5 rows, or 360 dp.
            itemCount = groups.size() + 1 < itemCount ? ((float) groups.size() + 1) : itemCount;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            // The row-based height is further capped by the full screen height on tablets, or by
            // the available height on phones.
            layoutParams.height = Math.min(
                    DensityUtils.dpToPx(context, 80 * itemCount),
                    isTablet ? ScreenUtil.getScreenHeight(context) : ScreenUtil.getAvailableHeight(context)
            );
            // Needs recyclerView to be assigned already, which is why createContentView calls this
            // only after findViewById.
            recyclerView.setLayoutParams(layoutParams);
        }

    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds2.dialogGroupPicker, null);
        // The second button's text is replaced with the picker's own string; the rest of the style
        // is kept.
        MenuItemOptions buttonStyle = new DialogButtonStyle(context).setSecondTextRes(StringIds.groupPickerButton);
        MenuItemBinder.bindItem(context, view, buttonStyle, this);

        recyclerView = view.findViewById(ResourceIds.groupPickerList);
        GroupAdapter adapter = new GroupAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFastScrollEnabled(false);
        recyclerView.setAdapter(adapter);

        updateHeight(ScreenUtil.isTablet(context));
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base click handling runs first; only the positive button acts here.
        if (v.getId() == ResourceIds.buttonPositive) {
            dismiss();
            // The dialog closes before the listener runs, and the listener gets null if nothing
            // was checked.
            listener.onGroupSelected(selectedGroup);
        }
    }

    public interface GroupPickerListener {

        void onGroupSelected(GroupEntity group);

        void onAddGroup();
    }

    public class GroupAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            // Only the first row is the add row (type 0); every other row is a group row (type 1).
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getDataCount() {
            // The extra slot is the add row, so an empty group list still shows one row.
            return groups != null ? groups.size() + 1 : 0;
        }

        @Override
        public void onBindHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof GroupHolder) {
                // Subtracting one skips the add row; position 1 maps to the first group.
                GroupEntity group = groups.get(position - 1);
                GroupHolder groupHolder = (GroupHolder) holder;
                // A full bind sets the name, thumbnail and check mark. A bind with payloads, such
                // as the "check" refresh, updates only the check mark and does not reload the
                // thumbnail.
                if (payloads == null || payloads.isEmpty()) {
                    groupHolder.nameText.setText(group.getBucketName());
                    if (AppSettings.loadThumbnails) {
                        ThumbnailLoader.loadThumbnail(context, group, groupHolder.thumbnail);
                    }
                    groupHolder.checkBox.setSelected(selectedGroup == group);
                } else {
                    groupHolder.checkBox.setSelected(selectedGroup == group);
                }
            }
        }

        @Override
        public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new AddGroupHolder(LayoutInflater.from(context).inflate(LayoutIds2.itemGroupPickerAdd, parent, false));
            } else {
                return new GroupHolder(LayoutInflater.from(context).inflate(LayoutIds2.itemGroupPicker, parent, false));
            }
        }

        class GroupHolder extends BaseViewHolder implements View.OnClickListener {
            ImageView thumbnail;
            TextView nameText;
            ImageView checkBox;

            public GroupHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(ResourceIds.groupThumbnail);
                nameText = itemView.findViewById(ResourceIds.groupName);
                checkBox = itemView.findViewById(ResourceIds.groupCheck);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Tapping the group that is already checked clears the selection instead of
                // keeping it.
                GroupEntity entity = groups.get(getAdapterPosition() - 1);
                if (entity == selectedGroup) {
                    selectedGroup = null;
                } else {
                    selectedGroup = entity;
                }
                // Every row is refreshed because the previously checked row could be anywhere. The
                // add row ignores the refresh, since onBindHolder handles only GroupHolder.
                notifyItemRangeChanged(0, getItemCount(), "check");
            }
        }

        class AddGroupHolder extends BaseViewHolder implements View.OnClickListener {

            public AddGroupHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Closes the dialog before telling the listener to add a group.
                dismiss();
                listener.onAddGroup();
            }
        }
    }
}
