/*
 * Null-safe wrappers over common view setters: each method returns without doing anything when the
 * view is null and otherwise passes its argument straight through. No argument is validated, so
 * resource ids, text, listeners and progress values reach the view as given.
 */
package app.util;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.lock.view.RiskReminderProgressBase;

public class ViewUtils {

    public static void setBackgroundResource(View view, int resId) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(resId);
    }

    public static void setImageResource(AppCompatImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(resId);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    /**
     * Nothing here checks currentValue against maxValue; both go to the view unchanged.
     */
    public static void setProgress(RiskReminderProgressBase view, long currentValue, long maxValue) {
        if (view == null) {
            return;
        }
        view.setProgress(currentValue, maxValue);
    }

    public static void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    public static void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }
}
