/*
 * Draws a square grid of touchable cells and turns a finger drag into an ordered list of selected
 * cells, which it reports as their ids joined with commas. onSizeChanged calls layoutCells, which
 * places the cells, derives cellSize, then takes the hit, arc and inset sizes from the
 * SourceLoader style and builds the paints. Touches go through detectCell into selectedCells.
 * onDraw paints the connecting lines first and the cells on top. Cell state (0 default, 1
 * selected, 2 wrong) is shared by touch handling and drawing. Once a listener has been told of a
 * finished gesture, input stays blocked until clearPattern runs.
 */
package com.android.passwordui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import listener.OnCompleteListener;
import listener.OnVibrateListener;
import style.DefaultPatternStyle;
import lockstyle.SourceLoader;

public class PatternLockView
        extends View {

    private OnCompleteListener completeListener;
    private OnVibrateListener vibrateListener;
    /**
     * Built from getContext() during field initialisation; setPatternStyle replaces it and also
     * overwrites every colour field.
     */
    private SourceLoader patternStyle = new DefaultPatternStyle(getContext());

    /**
     * Radius around each cell centre that counts as a touch on it, set by updateSizes as a
     * fraction of cellSize.
     */
    private float hitRadius;
    private int lastHeight;
    private int lastWidth;
    private boolean isDrawing = false;
    private boolean sizeInitialized = false;
    private boolean drawToFinger = false;
    /**
     * Cells in the order they were touched; getPassword and the connecting lines both follow this
     * order.
     */
    private final List<Cell> selectedCells = new ArrayList();
    /**
     * Cleared when a finished gesture is reported, so onTouchEvent refuses all events, including
     * ACTION_DOWN, until reset runs through clearPattern.
     */
    private boolean canInput = true;
    private TimerTask clearTask = null;
    /**
     * Grid position of the last cell hit, or -1 after reset; detectCell uses it to spot a jump
     * over a middle cell.
     */
    private int selectedRow;
    private int selectedColumn;
    private float touchX;
    private float touchY;
    private Paint normalPaint;
    private Paint selectedPaint;
    private Paint wrongPaint;
    private Paint linePaint;
    private Paint arcPaint;
    private float arcRadius;
    private float innerOffset;
    private float cellSize;
    private boolean touchEnabled = true;
    private boolean hidePath = false;

    private int defaultColor;
    private int defaultBaseColor;
    private int correctColor;
    private int selectedFillColor;
    private int pathColor;
    private int pathLineColor;
    private int wrongColor;
    private int wrongFillColor;
    private int wrongPathColor;
    private int wrongLineColor;
    private int wrongBaseColor;
    /**
     * Id given to the top-left cell; ids then rise row by row, so a 3x3 grid starting at 0 runs
     * from 0 to 8.
     */
    private int firstNumber = 0;

    /**
     * Entries stay null until layoutCells runs with a non-zero size.
     */
    private final Cell[][] cells;
    private final int gridSize;
    /**
     * Upper bound on the pattern length, equal to the number of cells, e.g. 9 for a 3x3 grid.
     */
    private final int maxCells;
    private final int minCells;
    private final boolean showArc;

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colours fall back in chains when an attribute is absent: for example, pathColor falls back
     * to selectedFillColor, which falls back to the DEFAULT_BASE_COLOR resource.
     */
    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.PATTERN_LOCK_VIEW);

        gridSize = ta.getInt(Attrs.gridSize, 3);  // 默认为3x3网格

        defaultColor = ta.getColor(Attrs.defaultColor, 0xFF999999);
        defaultBaseColor = context.getResources().getColor(ColorRes.DEFAULT_BASE_COLOR);
        correctColor = ta.getColor(Attrs.correctColor, defaultBaseColor);
        selectedFillColor = ta.getColor(Attrs.selectedFillColor, defaultBaseColor);
        pathColor = ta.getColor(Attrs.pathColor, selectedFillColor);
        pathLineColor = ta.getColor(Attrs.pathLineColor, selectedFillColor);
        wrongBaseColor = context.getResources().getColor(ColorRes.WRONG_BASE_COLOR);
        wrongColor = ta.getColor(Attrs.wrongColor, wrongBaseColor);
        wrongFillColor = ta.getColor(Attrs.wrongFillColor, wrongBaseColor);
        wrongPathColor = ta.getColor(Attrs.wrongPathColor, wrongColor);
        wrongLineColor = ta.getColor(Attrs.wrongLineColor, wrongColor);
        showArc = ta.getBoolean(Attrs.showArc, false);
        minCells = ta.getInt(Attrs.minCells, 4);

        ta.recycle();

        // Only the array is sized here; its cells are created in layoutCells once the view has a
        // size.
        cells = new Cell[gridSize][gridSize];
        maxCells = gridSize * gridSize;
    }

    /**
     * Fills a triangle that points from userCell_ toward previousCell_. cos and sin form the unit
     * direction, and tan(PI/4) is 1, so the base half-width equals radius_. The base sits dl -
     * radius_ - innerOffset along the line, and the tip sits radius_ further on, so the tip stops
     * innerOffset short of the target centre. Example: centres 100 apart on the x axis, radius 10,
     * innerOffset 5: base corners at (85, ±10) and tip at (95, 0) relative to userCell_.
     */
    private void drawArrow(Canvas canvas_, Paint paint_, Cell userCell_, Cell previousCell_, float radius_) {
        double dl = GeometryUtils.distance(userCell_.x, userCell_.y, previousCell_.x, previousCell_.y);
        float cos = (float) ((previousCell_.x - userCell_.x) / dl);
        float sin = (float) ((previousCell_.y - userCell_.y) / dl);
        double angle = Math.PI / 4.0;
        float tan = (float) Math.tan(angle);
        float mDL = (float) (dl - radius_ - innerOffset);  // 圆心到箭头底边的距离
        float k0 = radius_ * tan;
        float k1 = k0 * sin;
        float k2 = k0 * cos;
        float k3 = mDL * cos;
        float k4 = mDL * sin;

        float x = userCell_.x + k3;  // 箭头底边中点
        float y = userCell_.y + k4;

        float x1_ = x + radius_ * cos;  // 箭头顶点
        float y1_ = y + radius_ * sin;

        Path arcPath_ = new Path();
        arcPath_.moveTo(x1_, y1_);
        arcPath_.lineTo(x - k1, y + k2);
        arcPath_.lineTo(x + k1, y - k2);

        arcPath_.close();
        canvas_.drawPath(arcPath_, paint_);

    }

    /**
     * The colour is picked from the first selected cell only; markWrong sets every selected cell
     * to state 2 at once, so the whole path switches colour together.
     */
    private void drawConnectingLines(Canvas canvas) {
        if (hidePath || selectedCells.size() == 0) {
            return;
        }

        Cell currentCell = selectedCells.get(0);
        // 状态: 0 默认, 1 选中, 2 错误
        if (currentCell.state == 2) {
            arcPaint.setColor(wrongPathColor);
            linePaint.setColor(wrongLineColor);
        } else {
            arcPaint.setColor(pathColor);
            linePaint.setColor(pathLineColor);
        }

        Cell previousCell = currentCell;

        for (int i = 1; i < selectedCells.size(); ++i) {

            currentCell = selectedCells.get(i);

            drawLine(previousCell, currentCell, canvas, linePaint);

            if (showArc) {
                // The previous cell is passed first, so each arrow points along the drawing
                // direction toward the newer cell.
                drawArrow(canvas, arcPaint, previousCell, currentCell, arcRadius);
            }

            previousCell = currentCell;
        }
        // A temporary cell with id -1 stands for the finger so the path trails it while no new
        // cell is under it.
        if (drawToFinger) {
            currentCell = new Cell(touchX, touchY, -1);
            drawLine(previousCell, currentCell, canvas, linePaint);
        }
    }

    /**
     * Lines are drawn before the cells so the circles cover the line ends at each centre.
     */
    private void drawAll(Canvas canvas) {
        drawConnectingLines(canvas);
        drawCells(canvas);
    }

    /**
     * When hidePath is set, every cell takes the normal look whatever its state, so nothing
     * reveals the pattern. Selected and wrong cells share the selected drawable and differ only in
     * colour. The outer circle uses the fill colour and the inner circle the base colour.
     */
    private void drawCells(Canvas canvas) {
        Paint paint;
        SourceLoader drawStyle = patternStyle;
        int color, baseColor;
        Drawable drawable;
        for (Cell[] row : cells) {
            for (Cell cell : row) {
                if (!hidePath && cell.state == 1) {
                    paint = selectedPaint;
                    color = selectedFillColor;
                    baseColor = correctColor;
                    drawable = patternStyle.getSelectedDrawable();
                } else if (!hidePath && cell.state == 2) {
                    paint = wrongPaint;
                    color = wrongFillColor;
                    baseColor = wrongColor;
                    drawable = patternStyle.getSelectedDrawable();
                } else {
                    paint = normalPaint;
                    color = defaultColor;
                    baseColor = defaultColor;
                    drawable = patternStyle.getNormalDrawable();
                }

                paint.setColor(color);
                drawStyle.drawOuterCircle(canvas, paint, cell, cellSize, hidePath);
                paint.setColor(baseColor);
                drawStyle.drawInnerCircle(canvas, paint, cell, cellSize, hidePath);

                drawStyle.drawCellDrawable(canvas, drawable, cell, cellSize);
            }
        }
    }

    /**
     * Draws a straight segment between the two cell centres with the given paint.
     */
    private void drawLine(Cell userCell, Cell previousCell, Canvas canvas, Paint paint) {
        GeometryUtils.distance(userCell.x, userCell.y, previousCell.x, previousCell.y);
        float x = userCell.x + 0f;
        float y = userCell.y + 0f;

        canvas.drawLine(x, y, previousCell.x - 0f, previousCell.y - 0f, paint);
    }

    /**
     * Every stroke width is 0.36 of cellSize, so this must run after layoutCells has set cellSize.
     * Colours on the cell paints are set again on each draw.
     */
    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setColor(pathColor);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(pathLineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(cellSize * 0.36f);

        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStrokeWidth(cellSize * 0.36f);

        wrongPaint = new Paint();
        wrongPaint.setStyle(Paint.Style.FILL);
        wrongPaint.setAntiAlias(true);
        wrongPaint.setStrokeWidth(cellSize * 0.36f);

        normalPaint = new Paint();
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setAntiAlias(true);
        normalPaint.setStrokeWidth(cellSize * 0.36f);
    }

    /**
     * Puts a comma before each id and then drops the first character. For example, ids 0, 4, 8
     * give ",0,4,8" and then "0,4,8". It needs a non-empty list, which onTouchEvent checks before
     * calling it.
     */
    private String getPassword() {
        StringBuilder builder = new StringBuilder();
        for (Cell cell : selectedCells) {
            builder.append(",");
            builder.append(cell.id);
        }
        return builder.deleteCharAt(0).toString();
    }

    /**
     * Returns the first cell whose hit circle contains the point, or null. If that cell is two
     * rows or columns away from the last hit and the other offset is even, it returns the middle
     * cell instead and moves selectedRow/selectedColumn there. Example: from (0,0) to (2,2) it
     * gives (1,1). On a later event at (2,2) the difference from (1,1) is 1, so (2,2) itself is
     * returned. The skipped middle is therefore selected before the far cell.
     */
    private Cell detectCell(float x, float y) {
        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < cells[row].length; col++) {
                Cell cell = cells[row][col];
                if (GeometryUtils.isInCircle(
                        cell.x, cell.y, hitRadius, x, y)) {

                    // 跳过中间的点时先选中中间点
                    if (selectedRow >= 0 && selectedColumn >= 0) {
                        if ((Math.abs(selectedRow - row) == 2 && Math.abs(selectedColumn - col) % 2 == 0) ||
                                (Math.abs(selectedColumn - col) == 2 && Math.abs(selectedRow - row) % 2 == 0)) {

                            selectedRow = (selectedRow + row) / 2;
                            selectedColumn = (selectedColumn + col) / 2;

                        } else {
                            selectedRow = row;
                            selectedColumn = col;
                        }
                    } else {
                        selectedRow = row;
                        selectedColumn = col;
                    }

                    return cells[selectedRow][selectedColumn];
                }
            }
        }
        return null;
    }

    /**
     * Checks against the ordered selection, so a cell can appear in the pattern only once.
     */
    private boolean isCellUnselected(Cell cell) {
        return !selectedCells.contains(cell);
    }

    /**
     * Resetting the indices to -1 means the next detectCell has no previous cell and cannot
     * substitute a middle cell.
     */
    private void reset() {
        for (Cell selectedCell : selectedCells) {
            selectedCell.state = 0;
        }
        selectedCells.clear();
        canInput = true;
        selectedRow = -1;
        selectedColumn = -1;
    }

    /**
     * All three sizes scale with cellSize by ratios the style supplies, so they must be recomputed
     * after either one changes.
     */
    private void updateSizes() {
        innerOffset = cellSize * patternStyle.getInnerOffsetRatio();
        arcRadius = cellSize * patternStyle.getArcRadiusRatio();
        hitRadius = cellSize * patternStyle.getHitRadiusRatio();
    }

    private void vibrate() {
        if (vibrateListener != null) {
            vibrateListener.onVibrate();
        }
    }

    /**
     * This is the only shown path that sets canInput back to true after a reported gesture,
     * because onTouchEvent rejects ACTION_DOWN while input is blocked.
     */
    public void clearPattern() {
        reset();
        postInvalidate();
    }

    public SourceLoader getPatternStyle() {
        return patternStyle;
    }

    /**
     * Skips zero sizes and repeated calls with an unchanged size. It centres a square area inside
     * the view, rebuilds every Cell with ids counted up from firstNumber, then sizes and paints. A
     * new firstNumber therefore shows only after a layout with a new size.
     */
    public void layoutCells(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        if (sizeInitialized &&
                lastWidth == width &&
                lastHeight == height) {
            return;
        }
        lastWidth = width;
        lastHeight = height;

        // The longer side is padded equally on both sides; for example, 1080x1500 gives offsetY =
        // (1500 - 1080) / 2 = 210 and offsetX = 0.
        float offsetX = 0;
        float offsetY = 0;
        if (width > height) {
            offsetX = (float) ((width - height) / 2);
        } else {
            offsetY = (float) ((height - width) / 2);
        }

        int cellSizeInPixels = 7;
        // Centres sit 7 units apart with 3 units of margin on each side, so a 3x3 grid spans 20
        // units: centres at units 3, 10 and 17. Integer division makes cellSize whole pixels.
        // Example: 1080 / 20 = 54, so centres fall at 162, 540 and 918 plus the offset.
        int count = (gridSize * cellSizeInPixels - 1);

        cellSize = Math.min(width, height) / count;

        float cx, cy;
        int id = firstNumber;
        for (int row = 0; row < cells.length; row++) {
            cy = offsetY + (row * cellSizeInPixels + 3) * cellSize;
            for (int col = 0; col < cells[row].length; col++) {
                cx = offsetX + (col * cellSizeInPixels + 3) * cellSize;
                cells[row][col] = new Cell(cx, cy, id++);
            }
        }

        // updateSizes and initPaints depend on the cellSize just computed, so they must follow it.
        updateSizes();
        initPaints();

        sizeInitialized = true;
        invalidate();
    }

    /**
     * Recolours the current selection as wrong without unblocking input; clearPattern is still
     * needed afterwards.
     */
    public void markWrong() {
        for (Cell selectedCell : selectedCells) {
            selectedCell.state = 2;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCells(w, h);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canInput || !touchEnabled) {
            return false;
        }
        drawToFinger = false;
        float x = event.getX();
        float y = event.getY();
        Cell cell = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Stops parent views from taking over the drag, for example a scrolling container.
                getParent().requestDisallowInterceptTouchEvent(true);

                if (clearTask != null) {
                    clearTask.cancel();
                    clearTask = null;
                }

                // Each new touch starts from an empty selection; onStart fires even when the touch
                // misses every cell.
                reset();

                cell = detectCell(x, y);
                if (cell != null) {
                    isDrawing = true;
                }

                if (completeListener != null) {
                    completeListener.onStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (isDrawing) {
                    cell = detectCell(x, y);
                    if (cell == null) {   // 移到空白处
                        drawToFinger = true;
                        touchX = x;
                        touchY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                // isDrawing is cleared right after the lookup, so the cell under the lifted finger
                // is not added by the block below.
                cell = detectCell(x, y);
                isDrawing = false;
                break;
        }

        // A new cell is marked selected, appended and vibrated. A cell already in the pattern only
        // makes the line trail to the finger.
        if (isDrawing && cell != null) {
            if (isCellUnselected(cell)) {
                cell.state = 1;
                selectedCells.add(cell);
                vibrate();
            } else {
                drawToFinger = true;
                touchX = x;
                touchY = y;
            }
        }

        // Runs only once drawing has stopped. With an empty selection it returns at once without
        // redrawing. Otherwise it blocks input and checks the length: with the default minCells of
        // 4, three cells give onError(3) and five give onComplete with the joined ids.
        if (!isDrawing && completeListener != null) {
            if (selectedCells.isEmpty()) {
                return true;
            }

            canInput = false;
            if (selectedCells.size() < minCells || selectedCells.size() > maxCells) {
                completeListener.onError(selectedCells.size());
            } else {
                String password = getPassword();
                completeListener.onComplete(password);
            }
        }

        postInvalidate();
        return true;
    }

    /**
     * Read on the next draw; no redraw is requested here.
     */
    public void setDefaultColor(int color) {
        defaultColor = color;
    }

    public void setFirstNumber(int number) {
        this.firstNumber = number;
    }

    /**
     * Affects both the lines and the cell colours, but only from the next draw.
     */
    public void setHidePath(boolean hide) {
        this.hidePath = hide;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    public void setOnVibrateListener(OnVibrateListener listener) {
        this.vibrateListener = listener;
    }

    /**
     * Replaces all the colours, including those from XML attributes, with the style's default,
     * selected and wrong colours. Sizes are recomputed only if a layout already happened;
     * otherwise layoutCells will compute them with this style.
     */
    public void setPatternStyle(SourceLoader style) {
        this.patternStyle = style;
        defaultColor = style.getDefaultColor();
        defaultBaseColor = style.getSelectedColor();
        correctColor = defaultBaseColor;
        selectedFillColor = defaultBaseColor;
        pathColor = defaultBaseColor;
        pathLineColor = defaultBaseColor;
        wrongBaseColor = style.getWrongColor();
        wrongColor = wrongBaseColor;
        wrongFillColor = wrongBaseColor;
        wrongPathColor = wrongBaseColor;
        wrongLineColor = wrongBaseColor;

        if (sizeInitialized) {
            updateSizes();
        }
    }

    /**
     * Differs from canInput: this flag stays until changed here, while canInput is cleared by each
     * finished gesture.
     */
    public void setTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }
}
