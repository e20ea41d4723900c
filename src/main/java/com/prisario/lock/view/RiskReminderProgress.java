/*
 * Draws a circular progress ring. A translucent white full circle is the track, and an opaque
 * white arc starting at the top covers the fraction given to setProgress. The arc bounds depend on
 * the measured size and on lineSize, so onMeasure and setLineSize both rebuild them. setProgress
 * clamps the ratio, turns it into degrees and invalidates. setVisibilityEx reads the stored
 * fraction to decide whether the view shows at all.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import util.DensityUtils;

public class RiskReminderProgress extends RiskReminderProgressBase {
    private final Paint paint;
    private final RectF arcBounds;
    private int angle;
    private int lineSize;
    private int sweepAngle;
    /**
     * Last clamped fraction, in the range 0 to 1; a value of exactly zero makes setVisibilityEx
     * hide the view.
     */
    private float progress;

    public RiskReminderProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RiskReminderProgress(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // The default stroke is 5dp, converted to pixels for this device.
        this.lineSize = DensityUtils.dp2px(context, 5.0f);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(lineSize);
        this.arcBounds = new RectF();
    }

    private void updateArcBounds() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        // Canvas strokes are centred on the path, so the radius is inset by half the stroke to
        // keep the ring inside the view; for example, a 100x80 view with a 10px line gives centre
        // (50,40), radius 40-5=35 and bounds 15..85 by 5..75.
        float radius = Math.min(centerX, centerY) - (this.lineSize / 2.0f);
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    public void setProgress(long n, long m) {
        // For example, n=3 and m=4 give 0.75, and n=5 and m=4 clamp to 1.
        this.progress = Math.min(1.0f, Math.max(0.0f, n / (float) m));
        // 0.75 becomes 270 degrees; the cast truncates the fraction of a degree.
        this.sweepAngle = this.angle = Math.max(0, (int) (this.progress * 360.0f));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is drawn first so the progress arc paints over it; 0x66ffffff is white with
        // alpha 0x66.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(0x66ffffff);
        // -90 degrees starts at the top, and useCenter false draws only the outline, not a wedge.
        canvas.drawArc(this.arcBounds, -90, 360, false, paint);
        this.paint.setColor(Color.WHITE);
        canvas.drawArc(arcBounds, -90, this.sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is only valid after super.onMeasure, so the bounds are rebuilt here.
        updateArcBounds();
    }

    @Override
    public void setLineSize(int size) {
        this.lineSize = size;
        // The bounds are inset by half the stroke, so they must follow the new size.
        updateArcBounds();
        this.paint.setStrokeWidth(lineSize);
    }

    @Override
    public void setVisibilityEx(int n) {
        // Zero progress overrides whatever visibility the caller asks for.
        if (this.progress == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(n);
    }
}
