/*
 * Custom view that draws a value, a unit and a description. The value is formatted as a byte size
 * for type 0, as degrees Celsius for type 1, or converted from Celsius to Fahrenheit for type 2.
 * setSize rebuilds the value and unit strings and schedules a redraw. animateSize drives setSize
 * through an ObjectAnimator on the property "size", which is why setSize is marked @Keep. The
 * three paints, the spacing and the layout choice come from XML attributes. Text is drawn either
 * in one row, or as the value beside a unit stacked over the description.
 */
package com.prisario.deepcleanmodel.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import util.DensityUtils;

import v5.IdRes;

public class AnimationSizeView extends View {
    private boolean stacked;
    private boolean centered = true;
    /**
     * Anti-aliased paints keep the text edges smooth. Without XML attributes they keep their
     * default size and colour.
     */
    private Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float spacing;
    private float lineSpacing;
    private String description;
    private String valueText;
    private String unitText;
    private float size;
    private int type;
    private ObjectAnimator sizeAnimator;

    public AnimationSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When attrs is null, the paints keep their defaults and the description ends up empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, IdRes.AnimationSizeView);
            spacing = a.getDimension(IdRes.spacing, 0);
            lineSpacing = a.getDimension(IdRes.lineSpacing, 0);
            description = a.getString(IdRes.description);
            size = a.getInt(IdRes.size, 0);
            stacked = a.getBoolean(IdRes.stacked, false);
            centered = a.getBoolean(IdRes.centered, true);
            type = a.getInt(IdRes.type, 0);
            // These fallbacks are raw pixel values, used when the attribute is missing.
            float valueSize = a.getDimension(IdRes.valueTextSize, 48);
            float unitSize = a.getDimension(IdRes.unitTextSize, 32);
            float descSize = a.getDimension(IdRes.descTextSize, 32);
            int valueColor = a.getColor(IdRes.valueColor, Color.WHITE);
            int unitColor = a.getColor(IdRes.unitColor, Color.WHITE);
            int descColor = a.getColor(IdRes.descColor, Color.WHITE);
            valuePaint.setTextSize(valueSize);
            unitPaint.setTextSize(unitSize);
            descPaint.setTextSize(descSize);
            valuePaint.setColor(valueColor);
            unitPaint.setColor(unitColor);
            descPaint.setColor(descColor);
            a.recycle();
        }
        // Keeps measureText and drawText from ever receiving a null description.
        if (description == null) {
            description = "";
        }
        // Builds valueText and unitText before the first draw. type must be 0, 1 or 2; any other
        // value leaves both strings null.
        setSize(size);
    }

    private void drawHorizontal(Canvas canvas) {
        float valueTextWidth = valuePaint.measureText(valueText);
        float unitTextWidth = unitPaint.measureText(unitText);
        float descTextWidth = descPaint.measureText(description);
        // The width counts one spacing gap between each pair of pieces. When centred, x is the
        // left padding plus half the free space. For example, a width of 400 with no padding and a
        // text width of 200 gives x = 100.
        float textWidth = valueTextWidth + spacing + unitTextWidth + spacing + descTextWidth;
        // y is the vertical centre of the padded area. Each piece is drawn through
        // DensityUtils.getCenteredBaseline with the same y.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x;
        if (centered) {
            x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - textWidth) / 2;
        } else {
            x = getPaddingLeft();
        }
        canvas.drawText(valueText, x, DensityUtils.getCenteredBaseline(valuePaint, y), valuePaint);
        x += valueTextWidth + spacing;
        canvas.drawText(unitText, x, DensityUtils.getCenteredBaseline(unitPaint, y), unitPaint);
        x += unitTextWidth + spacing;
        canvas.drawText(description, x, DensityUtils.getCenteredBaseline(descPaint, y), descPaint);
    }

    private void drawStacked(Canvas canvas) {
        float valueTextWidth = valuePaint.measureText(valueText);
        float unitTextWidth = unitPaint.measureText(unitText);
        float descTextWidth = descPaint.measureText(description);
        float valueTextHeight = valuePaint.getTextSize();
        float textHeight = unitPaint.getTextSize() + lineSpacing + descPaint.getTextSize();
        // The width is the value, one gap, and the wider of the unit and the description, since
        // those two share a column.
        float textWidth = spacing + valueTextWidth + Math.max(unitTextWidth, descTextWidth);
        float x;
        if (centered) {
            x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - textWidth) / 2;
        } else {
            x = getPaddingLeft();
        }
        // y is the top of the value when it is centred vertically. Adding half its text size gives
        // its centre line.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - valueTextHeight) / 2f;
        canvas.drawText(valueText, x, DensityUtils.getCenteredBaseline(valuePaint, y + valuePaint.getTextSize() / 2f), valuePaint);
        x += valueTextWidth + spacing;
        // The unit-and-description column of height textHeight is centred. For example, a content
        // height of 100 with unit 32, lineSpacing 8 and description 32 gives textHeight 72. The
        // column then spans 14 to 86, the unit centre is at 30, and the description centre is at
        // 70.
        y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - textHeight) / 2f;
        canvas.drawText(unitText, x, DensityUtils.getCenteredBaseline(unitPaint, y + unitPaint.getTextSize() / 2f), unitPaint);
        y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() + textHeight) / 2f;
        canvas.drawText(description, x, DensityUtils.getCenteredBaseline(descPaint, y - descPaint.getTextSize() / 2f), descPaint);
    }

    public void animateSize(float value) {
        // Cancelling the running animator first stops two animators from writing size at once. The
        // new one starts from the current size, so an interrupted animation continues from the
        // value on screen.
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
            sizeAnimator = null;
        }
        // A view that is not visible jumps straight to the value, because nothing would show the
        // animation.
        if (getVisibility() != View.VISIBLE) {
            setSize(value);
        } else {
            // The property name "size" is resolved by reflection to setSize(float), so renaming
            // that method breaks the animation.
            sizeAnimator = ObjectAnimator.ofFloat(this, "size", size, value);
            sizeAnimator.setDuration(200);
            sizeAnimator.start();
        }
    }

    public long getSize() {
        // The fractional part is dropped.
        return (long) size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stacked) {
            drawHorizontal(canvas);
        } else {
            drawStacked(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only AT_MOST specs, as from wrap_content, get a computed height, clamped to the offered
        // maximum when it is positive. EXACTLY and UNSPECIFIED specs pass through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            int height = (stacked ?
                    (int) Math.max(Math.max(valuePaint.getTextSize(), unitPaint.getTextSize()), descPaint.getTextSize()) :
                    Math.max((int) valuePaint.getTextSize(), (int) (unitPaint.getTextSize() + lineSpacing + descPaint.getTextSize())))
                    + (getPaddingTop() + getPaddingBottom());
            if (maxHeight > 0) {
                height = Math.min(height, maxHeight);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDescriptionText(int resId) {
        setDescriptionText(getContext().getString(resId));
    }

    public void setDescriptionText(String text) {
        this.description = text;
        // postInvalidate can be called from any thread.
        postInvalidate();
    }

    @Keep
    public void setSize(float size) {
        this.size = size;
        if (type == 0) {
            // Thresholds are powers of 1024. For example, 1536 becomes "1.5" KB, 1572864 becomes
            // "1.5" MB, and 500 becomes "500" B. String.format uses the default locale, so the
            // decimal mark can be a comma.
            if (size >= 1024f * 1024 * 1024) {
                unitText = "GB";
                valueText = String.format("%.1f", size / (1024f * 1024 * 1024));
            } else if (size >= 1024f * 1024) {
                unitText = "MB";
                valueText = String.format("%.1f", size / (1024f * 1024));
            } else if (size >= 1024f) {
                unitText = "KB";
                valueText = String.format("%.1f", size / (1024f));
            } else {
                unitText = "B";
                valueText = String.valueOf((int) size);
            }
        } else if (type == 1) {
            unitText = "℃";
            valueText = String.valueOf((int) size);
        } else if (type == 2) {
            unitText = "℉";
            // Converts from Celsius, so 25 becomes 77.
            valueText = String.valueOf((int) (size * 1.8 + 32));
        }
        postInvalidate();
    }

    public void setType(int type) {
        this.type = type;
        // Reformats the current size under the new type.
        setSize(size);
        postInvalidate();
    }
}
