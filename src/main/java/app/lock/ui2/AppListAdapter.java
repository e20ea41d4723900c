/*
 * Shows a searchable list of apps, highlighting the first case-insensitive match of the query in
 * each name and marking locked apps through the row's indicator. setData supplies the list and
 * query but does not refresh the view. Tapping a locked row opens the app dialog and re-reads the
 * lock state when it closes. Tapping an unlocked row locks the app at once when PermissionChecker
 * reports all permissions. Otherwise the app is kept in selectedApp and, from a SearchActivity,
 * the activity is asked to show its dialogs. Locking and closing the dialog both call
 * AppListManager's sortAndNotify.
 */
package app.lock.ui2;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import applocker.password.safe.fingerprint.locker.R;

import com.prisario.lock.activity.SearchActivity;

import java.util.List;

import app.core.AppListManager;
import app.core.AppLockManager;
import app.model.AppInfo2;
import app.util.AppLockUtils;
import app.util.PermissionChecker;

import app.icon.AppIconLoader;

import util.ListUtils;
import util.StringUtils;

import section.SectionTextProvider;

//Hiển thị danh sách ứng dụng được lọc
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTextProvider {

    private final LayoutInflater inflater;
    private List<AppInfo2> apps;
    private final AppCompatActivity activity;
    /**
     * Set only in onClick when locking is blocked by missing permissions, so the caller can read
     * the app back afterwards and retry.
     */
    private AppInfo2 selectedApp;
    /**
     * A new span is built on every setData call, and every row bound afterwards shares that one
     * instance.
     */
    private ForegroundColorSpan highlightSpan;
    /**
     * When this is null or empty, bind shows plain names with no highlight.
     */
    private String query;

    @Override
    public int getItemCount() {
        return ListUtils.size(apps);
    }

    public AppListAdapter(AppCompatActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public String getSectionText(int position) {
        // The section letter is the first pinyin character, uppercased; pinyin "weixin" gives "W",
        // and empty pinyin gives a single space.
        String pinyin = AppLockUtils.convertToPinyin(apps.get(position).getName());
        return (pinyin.length() == 0) ? " " : pinyin.substring(0, 1).toUpperCase();
    }

    public AppInfo2 getSelectedApp() {
        return selectedApp;
    }

    public int getSelectedPosition() {
        // Returns 0 when nothing is pending; otherwise indexOf gives -1 if a later setData dropped
        // that app.
        if (selectedApp == null) return 0;
        return apps.indexOf(selectedApp);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        //Cập nhật dữ liệu cụ thể đến từng phần tử giao diện tại vị trí position
        AppViewHolder itemHolder = (AppViewHolder) holder;
        itemHolder.bind(apps.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_app_info_rv, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list after changing data.
     */
    public void setData(List<AppInfo2> apps, String searchQuery) {
        this.apps = apps;
        this.query = searchQuery;
        highlightSpan = new ForegroundColorSpan(Color.parseColor("#ff5b78ee"));
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final AppCompatImageView selectedIndicator;
        private final TextView nameView;
        private final TextView describeView;
        private AppInfo2 app;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_info_iv);
            selectedIndicator = (AppCompatImageView) view.findViewById(R.id.app_info_sw);
            nameView = (TextView) view.findViewById(R.id.app_info_name);
            describeView = (TextView) view.findViewById(R.id.app_info_describe);
            view.setOnClickListener(this);
        }

        //Nhận dữ liệu đầu vào và hiển thị
        public void bind(AppInfo2 app) {
            this.app = app;
            String text = app.getName();
            if (!StringUtils.isEmpty(query)) {
                //Tạo span
                SpannableString spanString = new SpannableString(text);
                // Both strings are lowercased so the match ignores case; name "Photos" with query
                // "OT" gives start 2 and end 4, highlighting "ot".
                int start = text.toLowerCase().indexOf(query.toLowerCase());
                int end = start + query.length();
                //Kiểm tra xem có tồn tại hay không
                if (start != -1) {
                    spanString.setSpan(highlightSpan, start, end, 0);
                }
                nameView.setText(spanString);
            } else {
                nameView.setText(text);
            }
            if (this.app.getRank() != 0) {
                describeView.setVisibility(View.VISIBLE);
                // TextView.setText(int) treats the rank as a string resource id; a rank of 0 hides
                // the line instead.
                describeView.setText(this.app.getRank());
            } else {
                describeView.setVisibility(View.GONE);
            }
            AppIconLoader.load(icon, app);
            // The indicator's selected state mirrors the lock state for this package, and onClick
            // later branches on it.
            selectedIndicator.setSelected(AppLockManager.getInstance().isLocked(app.getPackageName()));
        }

        //Xử lý sự kiện click lên ứng dụng
        @Override
        public void onClick(View v) {
            if (selectedIndicator.isSelected()) {
                AppLockUtils.showAppDialog(activity, app, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The dialog may have changed the lock, so the state is read again from
                        // AppLockManager rather than assumed.
                        selectedIndicator.setSelected(AppLockManager.getInstance().isLocked(app.getPackageName()));
                        //Cập nhật lại danh sách ứng dụng
                        AppListManager.getInstance().sortAndNotify();
                    }
                });
            } else {
                if (PermissionChecker.hasAllPermissions()) {
                    // The indicator is marked before lockApp runs, so the row shows as locked
                    // before the list is re-sorted.
                    selectedIndicator.setSelected(true);
                    AppLockManager.getInstance().lockApp(app);
                    AppListManager.getInstance().sortAndNotify();
                } else {
                    selectedApp = app;
                    // Only a SearchActivity host is asked to show dialogs; any other host just
                    // keeps selectedApp.
                    if (activity instanceof SearchActivity) ((SearchActivity) activity).checkAndShowDialogs();
                }
            }
        }
    }
}
