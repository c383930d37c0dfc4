package com.lorrono.lovelockscreen.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.lorrono.lovelockscreen.internal.Point;
import com.lorrono.lovelockscreen.util.ImageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3x3 pattern grid, drawn in the largest square that fits. A draw reports onPatternStart,
 * onPatternCellAdded for each new cell and onPatternDetected once at lift. In practice mode the
 * finished pattern stays shown until resetPractice() or the next draw; onPatternCleared is
 * reported only when such a shown pattern is cleared.
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Point> pattern);

        void onPatternDetected(List<Point> pattern);
    }

    private static final int NODE_COLOR = 0xFF607D8B;
    private static final int SELECTED_COLOR = 0xFFE91E63;

    private final List<Point> pattern = new ArrayList<Point>(9);
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private boolean practiceMode;
    private boolean tactileFeedback;
    private boolean drawing;
    private boolean displayingResult;
    private float touchX;
    private float touchY;
    /** The photo node from ImageHelper; null draws a plain node. */
    private Bitmap node;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPracticeMode(boolean practiceMode) {
        this.practiceMode = practiceMode;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public boolean IsDisplayPracticeResult() {
        return displayingResult;
    }

    public void resetPractice() {
        boolean shown = !pattern.isEmpty();
        clearPattern();
        invalidate();
        if (shown && listener != null) {
            listener.onPatternCleared();
        }
    }

    public void onDestroy() {
        if (node != null) {
            node.recycle();
            node = null;
        }
    }

    private void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        displayingResult = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        onDestroy();
        node = ImageHelper.getPatternNode(getContext(), (int) (cellSize() * 0.7f));
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return (getWidth() - 3 * cellSize()) / 2 + (column + 0.5f) * cellSize();
    }

    private float centerY(int row) {
        return (getHeight() - 3 * cellSize()) / 2 + (row + 0.5f) * cellSize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPractice();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; drawing && i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                if (drawing) {
                    addCellAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    List<Point> result = new ArrayList<Point>(pattern);
                    if (practiceMode) {
                        displayingResult = !result.isEmpty();
                    } else {
                        clearPattern();
                    }
                    if (listener != null && !result.isEmpty()) {
                        listener.onPatternDetected(result);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    private void addCellAt(float x, float y) {
        float cell = cellSize();
        int column = (int) Math.floor((x - centerX(0)) / cell + 0.5f);
        int row = (int) Math.floor((y - centerY(0)) / cell + 0.5f);
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]
                || Math.hypot(x - centerX(column), y - centerY(row)) > cell * 0.4f) {
            return;
        }
        selected[row][column] = true;
        pattern.add(new Point(row, column));
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<Point>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        if (!pattern.isEmpty()) {
            Path line = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                Point p = pattern.get(i);
                if (i == 0) {
                    line.moveTo(centerX(p.column), centerY(p.row));
                } else {
                    line.lineTo(centerX(p.column), centerY(p.row));
                }
            }
            if (drawing) {
                line.lineTo(touchX, touchY);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cell / 12);
            paint.setColor(SELECTED_COLOR);
            paint.setAlpha(160);
            canvas.drawPath(line, paint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float x = centerX(column);
                float y = centerY(row);
                paint.setColor(selected[row][column] ? SELECTED_COLOR : NODE_COLOR);
                if (node != null) {
                    canvas.drawBitmap(node, x - node.getWidth() / 2f, y - node.getHeight() / 2f, null);
                    if (selected[row][column]) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(cell / 20);
                        canvas.drawCircle(x, y, cell * 0.4f, paint);
                    }
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, cell * (selected[row][column] ? 0.15f : 0.1f), paint);
                }
            }
        }
    }
}
