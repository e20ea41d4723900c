package index;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Big letter shown in the middle of the screen while the index bar is touched.
 */
public class IndexPopup {
    private TextView textView;
    private final Runnable hideTask = () -> textView.setVisibility(View.GONE);

    /** Adds the letter view over the activity content once. */
    public void attach(Activity activity, ViewParent parent) {
        if (textView != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(36);
        textView.setTextColor(0xFFFFFFFF);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB3000000);
        background.setCornerRadius(12 * density);
        textView.setBackground(background);
        textView.setVisibility(View.GONE);
        int size = (int) (80 * density);
        content.addView(textView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void show() {
        if (textView != null) {
            textView.removeCallbacks(hideTask);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void hide(long delayMillis) {
        if (textView != null) {
            textView.removeCallbacks(hideTask);
            textView.postDelayed(hideTask, delayMillis);
        }
    }
}
