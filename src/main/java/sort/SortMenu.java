package sort;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import theme.ThemeManager;
import util.DensityUtils;

/**
 * A popup list of sort orders; the current one is shown in the accent colour. Choosing an entry
 * reports its position and closes the popup.
 */
public class SortMenu {

    public interface OnItemSelectListener {
        void onSelect(int position);
    }

    private final PopupWindow popupWindow;

    public SortMenu(Activity activity, final OnItemSelectListener listener, int width, int selected, List<Integer> labels) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().isNightMode() ? 0xFF333333 : 0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
        int padding = DensityUtils.dp2px(activity, 16);
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(labels.get(i));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(i == selected ? ThemeManager.getInstance().getAccentColor() : ThemeManager.getInstance().getTextColor());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    listener.onSelect(position);
                }
            });
            content.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show(View anchor, int gravity) {
        popupWindow.showAtLocation(anchor, gravity, 0, anchor.getHeight());
    }
}
