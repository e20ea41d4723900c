/*
 * Draws a horizontal progress bar along the view's vertical centre. A translucent white line spans
 * the full width, and an opaque white line runs from the left edge to the progress fraction of the
 * width. setProgress clamps the ratio into displayProgress, which is what onDraw reads.
 * setVisibilityEx hides the bar while progress is zero.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import util.DensityUtils;

public class RiskReminderProgressHorizontal extends RiskReminderProgressBase {
    private final Paint paint;
    private int lineSize;
    private float progress;
    private float displayProgress;

    public RiskReminderProgressHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RiskReminderProgressHorizontal(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.lineSize = DensityUtils.dp2px(context, 5.0f);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(this.lineSize);
    }

    @Override
    public void setProgress(long n, long m) {
        // For example, n=1 and m=4 give 0.25, and negative ratios clamp to 0.
        this.progress = Math.min(1.0f, Math.max(0.0f, n / (float) m));
        this.displayProgress = this.progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width;
        super.onDraw(canvas);
        this.paint.setColor(0x66ffffff);
        // The width is read at draw time, so the bar follows layout changes without cached bounds;
        // the stroke width sets the bar's thickness around the centre line.
        canvas.drawLine(0.0f, getHeight() / 2.0f, (width = (float) getWidth()), getHeight() / 2.0f, this.paint);
        this.paint.setColor(Color.WHITE);
        // For example, a width of 200 and progress 0.25 end the line at x=50.
        canvas.drawLine(0.0f, getHeight() / 2.0f, this.displayProgress * width, getHeight() / 2.0f, this.paint);
    }

    @Override
    public void setLineSize(int size) {
        this.lineSize = size;
        // The new stroke width only shows on the next draw.
        this.paint.setStrokeWidth(this.lineSize);
    }

    @Override
    public void setVisibilityEx(int n) {
        // Zero progress overrides the requested visibility with GONE.
        if (this.progress == 0.0f) {
            setVisibility(GONE);
            return;
        }
        setVisibility(n);
    }
}
