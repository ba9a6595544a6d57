/*
 * Records a pattern on a 3x3 grid. Touch points are mapped to cells, and each new cell is marked
 * in the drawn matrix and added to the pattern list. The listener is told when a pattern starts,
 * when a cell is added, when a pattern is cleared and when the finger lifts. onDraw reads the same
 * two structures to paint lines between consecutive cells and the dots, coloured by display mode.
 * A new touch-down clears any earlier pattern first.
 */
package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid on which the user draws a pattern by moving across the dots.
 */
public class LockPatternView extends View {
    /**
     * Cells in the order they were drawn; each cell appears at most once, because the drawn check
     * blocks repeats.
     */
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * drawn[row][column] is true exactly for cells already in pattern; the two are always updated
     * together.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private boolean inputEnabled = true;
    /**
     * Off by default; when set, each added cell gives a haptic tick.
     */
    private boolean tactileFeedbackEnabled;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line width in pixels for the connecting lines; the dots use the paint's default fill
        // style.
        paint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void clearPattern() {
        pattern.clear();
        // New rows replace the old ones, which clears every mark.
        drawn[0] = new boolean[3];
        drawn[1] = new boolean[3];
        drawn[2] = new boolean[3];
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float centerX(int column) {
        // Each cell takes a third of the width; on a 300 px view, column 1 is centred at 150.
        return getWidth() * (column + 0.5f) / 3;
    }

    private float centerY(int row) {
        return getHeight() * (row + 0.5f) / 3;
    }

    private void addCellAt(float x, float y) {
        // Truncation picks the third the point falls in, e.g. x = 250 of 300 gives column 2; x =
        // 300 gives 3, which the range check rejects.
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        // Ignored unless the point lies within 70 % of a cell's half-size from its centre, e.g. 35
        // px on a 300 px square, so grazing the edge of a cell does not pick it.
        if (row < 0 || row > 2 || column < 0 || column > 2 || drawn[row][column]
                || Math.hypot(x - centerX(column), y - centerY(row)) > Math.min(getWidth(), getHeight()) / 6f * 0.7f) {
            return;
        }
        if (!pattern.isEmpty()) {
            // A cell jumped over on a straight line is taken in as well.
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = row - last.row, dColumn = column - last.column;
            // A cell lies exactly halfway only when both steps are 0 or 2; e.g. from (0,0) to
            // (2,2) the centre (1,1) is added first unless it is already drawn, while a move from
            // (0,0) to (2,1) adds nothing in between.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1 && !drawn[last.row + dRow / 2][last.column + dColumn / 2]) {
                addCell(Cell.of(last.row + dRow / 2, last.column + dColumn / 2));
            }
        }
        addCell(Cell.of(row, column));
    }

    private void addCell(Cell cell) {
        // The cell is marked before it is added, so drawn and pattern always agree.
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // The listener gets a copy, so keeping or changing it has no effect on the view's
            // list.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while input is off lets the touch go elsewhere and leaves the pattern as
        // it is.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any old pattern is cleared and reported before onPatternStart.
                if (!pattern.isEmpty()) {
                    clearPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                if (listener != null) {
                    listener.onPatternStart();
                }
                // The touch-down point itself can already pick a cell.
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty() && listener != null) {
                    // Lifting with no cell picked reports nothing; a drawn pattern stays visible
                    // until the next touch, clearPattern or cancel.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as a parent taking over the touch, throws away the
                // unfinished pattern.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
        }
        invalidate();
        // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events that follow.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Red for a wrong result, blue otherwise; dots not yet drawn are grey.
        int color = displayMode == DisplayMode.Wrong ? Color.parseColor("#f44336") : Color.parseColor("#2196f3");
        // Dot radius is 30 % of a cell's half-size, e.g. 15 px on a 300 px square.
        float radius = Math.min(getWidth(), getHeight()) / 6f * 0.3f;
        paint.setColor(color);
        // Lines are drawn before the dots so the dots cover their ends; each line joins a cell to
        // the one before it.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(drawn[row][column] ? color : Color.parseColor("#bdbdbd"));
                canvas.drawCircle(centerX(column), centerY(row), radius, paint);
            }
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Calls come in this order: cleared if an old pattern exists, start, one cell-added per cell,
     * then detected on lift or cleared on cancel.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * One dot of the grid; there is a single instance per row and column, so cells compare by identity.
     */
    public static class Cell {
        /**
         * Built once in the static block, so of() never creates a new object.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // A row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }
}
