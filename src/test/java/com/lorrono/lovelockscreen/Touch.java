package com.lorrono.lovelockscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Touch as a finger gives it, for the tests. */
public class Touch {

    /** Draws cells 1 to 9 (row by row) on a laid-out LockPatternView and lifts. */
    public static void pattern(View view, int... cells) {
        // The 3x3 grid is a square on the shorter side, centred in the view. A 300x500 view gives
        // cell 100, and cell 5 lands at (150, 250).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (view.getWidth() - 3 * cell) / 2 + ((cells[i] - 1) % 3 + 0.5f) * cell;
            y = (view.getHeight() - 3 * cell) / 2 + ((cells[i] - 1) / 3 + 0.5f) * cell;
            send(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        // The finger lifts where the last cell was touched. With no cells, only an ACTION_UP at
        // (0, 0) is sent.
        send(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Taps a view, then draws it frame by frame as a screen would: a RippleView reports the tap
     * from draw(), once its ripple ends.
     */
    public static void tap(View view) {
        send(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        send(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        Canvas screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // 100 frames of 16 ms give about 1.6 s of main-looper time for a ripple to end and report
        // the tap.
        for (int frame = 0; frame < 100; frame++) {
            view.draw(screen);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void send(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
