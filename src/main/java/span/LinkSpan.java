package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Underlined clickable text in one colour; a click goes to the listener with the TextView.
 */
public class LinkSpan extends ClickableSpan {
    private final int color;
    private View.OnClickListener onClickListener;

    public LinkSpan(int color) {
        this.color = color;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
