package decoration;

import android.content.Context;

import adapter.DateGridAdapter;
import p8.GroupHeaderDecoration;

/**
 * Pins the date title of the day at the top of the date grid while it scrolls.
 */
public class DateItemDecoration extends GroupHeaderDecoration {

    public DateItemDecoration(Context context, DateGridAdapter adapter) {
        super(context, adapter::getHeaderTitle);
    }
}
