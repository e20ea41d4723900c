package lockstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.passwordui.Cell;

/**
 * Pattern of large filled badges.
 */
public abstract class BadgeTintStyle extends SourceLoader {

    public BadgeTintStyle(Context context) {
        super(context);
    }

    @Override
    public void drawInnerCircle(Canvas canvas, Paint paint, Cell cell, float cellSize, boolean hidePath) {
        canvas.drawCircle(cell.x, cell.y, cellSize * 1.6f, paint);
    }
}
