/*
 * Popup base bound to a BaseActivity that applies the outside-touch setting from
 * isOutsideTouchable, registers itself as dismiss listener and supplies no content layout
 * resource.
 */
package app.menu;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.base.activity.BActivity;

import popup.DismissListener;

public class ActivityPopupWindow extends DismissListener<BActivity> {
    public ActivityPopupWindow(BaseActivity baseActivity) {
        super(baseActivity, false);
        this.popupWindow.setOutsideTouchable(isOutsideTouchable());
        this.popupWindow.setOnDismissListener(this);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }
}
