package p8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.IntFunction;

import a7.ImageGridAdapter;

/**
 * Pins the title of the group under the top of the list while it scrolls.
 */
public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {
    private final IntFunction<String> titles;
    private final Paint background = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final int padding;

    public GroupHeaderDecoration(Context context, ImageGridAdapter adapter) {
        this(context, adapter::getHeaderTitle);
    }

    protected GroupHeaderDecoration(Context context, IntFunction<String> titles) {
        this.titles = titles;
        height = dp(context, 40);
        padding = dp(context, 12);
        background.setColor(0xF2FFFFFF);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String title = titles.apply(position);
        if (title == null) {
            return;
        }
        canvas.drawRect(0, 0, parent.getWidth(), height, background);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = (height - metrics.ascent - metrics.descent) / 2f;
        canvas.drawText(title, padding, baseline, textPaint);
    }
}
