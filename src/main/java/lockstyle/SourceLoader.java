package lockstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.passwordui.Cell;

/**
 * Look of the pattern grid (PatternLockView): colours, sizes relative to the cell unit, and how a
 * cell is drawn. Cells sit 7 units apart, so radii stay below 3.5 units.
 */
public abstract class SourceLoader {
    protected final Context context;
    /** Cell images; when null the cells are drawn as circles. */
    protected Drawable normalDrawable;
    protected Drawable selectedDrawable;
    protected String colorDepth = "dark";
    protected int themeColor = Color.WHITE;

    public SourceLoader(Context context) {
        this.context = context;
    }

    public void setColorDepth(String colorDepth) {
        if (colorDepth != null) {
            this.colorDepth = colorDepth;
        }
    }

    public String getColorDepth() {
        return colorDepth;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    /** Colour of selected cells and of the path. */
    public int getTintColor() {
        return themeColor;
    }

    /** Colour of idle cells. */
    public int getOverlayColor() {
        return 0x80FFFFFF;
    }

    public int getDefaultColor() {
        return getOverlayColor();
    }

    public int getSelectedColor() {
        return getTintColor();
    }

    public int getWrongColor() {
        return 0xFFFF5252;
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    public Drawable getSelectedDrawable() {
        return selectedDrawable;
    }

    /** How far short of the next cell's centre the direction arrow stops. */
    public float getInnerOffsetRatio() {
        return 1.2f;
    }

    public float getArcRadiusRatio() {
        return 0.6f;
    }

    /** Radius in which a touch selects a cell. */
    public float getHitRadiusRatio() {
        return 2.5f;
    }

    /** Halo around a selected or wrong cell; nothing while idle or with the path hidden. */
    public void drawOuterCircle(Canvas canvas, Paint paint, Cell cell, float cellSize, boolean hidePath) {
        if (hidePath || cell.state == 0 || getSelectedDrawable() != null) {
            return;
        }
        int alpha = paint.getAlpha();
        paint.setAlpha(alpha / 4);
        canvas.drawCircle(cell.x, cell.y, cellSize * 2.2f, paint);
        paint.setAlpha(alpha);
    }

    /** The dot of a cell. */
    public void drawInnerCircle(Canvas canvas, Paint paint, Cell cell, float cellSize, boolean hidePath) {
        if (getNormalDrawable() != null) {
            return;
        }
        canvas.drawCircle(cell.x, cell.y, cellSize * (hidePath || cell.state == 0 ? 0.6f : 0.9f), paint);
    }

    /** The cell image centred on the cell, if this style has one. */
    public void drawCellDrawable(Canvas canvas, Drawable drawable, Cell cell, float cellSize) {
        if (drawable == null) {
            return;
        }
        int half = (int) (cellSize * 2.5f);
        drawable.setBounds((int) cell.x - half, (int) cell.y - half, (int) cell.x + half, (int) cell.y + half);
        drawable.draw(canvas);
    }
}
