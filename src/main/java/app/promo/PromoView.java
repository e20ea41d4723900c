/*
 * Base for promo views: the first getView builds the view through createView, and later calls
 * return that same view, so show reaches createView only then. A null result is retried on the
 * next call.
 */
package app.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class PromoView {
    protected View view;
    protected Context context;

    public PromoView(Context context) {
        this.context = context;
    }

    public View getView(boolean show) {
        if (view == null) {
            view = createView(LayoutInflater.from(context), show);
        }
        return view;
    }

    protected abstract View createView(LayoutInflater layoutInflater, boolean show);
}
