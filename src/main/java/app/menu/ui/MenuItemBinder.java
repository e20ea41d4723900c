/*
 * Inflates a two-item layout described by MenuItemOptions and appends it to a given container,
 * wiring both items to one click listener.
 */
package app.menu.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import resources.Ids;

public class MenuItemBinder {
    public static void bindItem(final Context context, View itemView, MenuItemOptions options, View.OnClickListener listener) {
        // A non-ViewGroup itemView gets nothing: the layout is neither inflated nor added.
        if (itemView instanceof ViewGroup) {
            // Inflated without a parent and then added with addView, so the container gets default
            // layout params.
            View itemContainer = View.inflate(context, options.getLayoutRes(), null);

            TextView firstItem = itemContainer.findViewById(Ids.firstItem);
            if (firstItem != null) {
                firstItem.setVisibility(options.isFirstVisible() ? View.VISIBLE : View.GONE);
                // A text resource of 0 keeps whatever text the layout already has.
                if (options.getFirstTextRes() != 0) {
                    firstItem.setText(options.getFirstTextRes());
                }
                // Both items share this listener, so it must tell them apart by view id.
                firstItem.setOnClickListener(listener);
            }

            TextView secondItem = itemContainer.findViewById(Ids.secondItem);
            if (secondItem != null) {
                secondItem.setVisibility(options.isSecondVisible() ? View.VISIBLE : View.GONE);
                if (options.getSecondTextRes() != 0) {
                    secondItem.setText(options.getSecondTextRes());
                }
                secondItem.setOnClickListener(listener);
            }

            ((ViewGroup) itemView).addView(itemContainer);
        }
    }
}
