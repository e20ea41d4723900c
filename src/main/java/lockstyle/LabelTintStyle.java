package lockstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.passwordui.Cell;

/**
 * Pattern of dots inside thin rings.
 */
public abstract class LabelTintStyle extends SourceLoader {

    public LabelTintStyle(Context context) {
        super(context);
    }

    @Override
    public void drawOuterCircle(Canvas canvas, Paint paint, Cell cell, float cellSize, boolean hidePath) {
        Paint.Style style = paint.getStyle();
        float width = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cellSize * 0.15f);
        canvas.drawCircle(cell.x, cell.y, cellSize * 2.2f, paint);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
    }
}
