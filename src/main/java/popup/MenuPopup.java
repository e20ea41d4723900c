package popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.browser.activity.DownloadActivity;

import applocker.password.safe.fingerprint.locker.R;
import util.DensityUtils;

/**
 * A one-entry popup under a file or download row: "open" for a file, "downloads" for a download.
 */
public class MenuPopup {

    public interface OnItemClickListener {
        void onClick(View item);
    }

    private final PopupWindow popupWindow;
    private final View anchor;
    private OnItemClickListener listener;

    private MenuPopup(Activity activity, View anchor, boolean night, int label) {
        this.anchor = anchor;
        TextView item = new TextView(activity);
        int padding = DensityUtils.dp2px(activity, 16);
        item.setPadding(padding, padding, padding, padding);
        item.setText(label);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(night ? 0xFFFFFFFF : 0xFF333333);
        LinearLayout content = new LinearLayout(activity);
        content.addView(item);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(night ? 0xFF333333 : 0xFFFFFFFF));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public static MenuPopup createFileMenu(Activity activity, View anchor, boolean night) {
        return new MenuPopup(activity, anchor, night, R.string.open);
    }

    public static MenuPopup createDownloadMenu(final Activity activity, View anchor, boolean night) {
        return new MenuPopup(activity, anchor, night, R.string.download).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View item) {
                DownloadActivity.start(activity);
            }
        });
    }

    public MenuPopup setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        popupWindow.showAsDropDown(anchor);
    }
}
