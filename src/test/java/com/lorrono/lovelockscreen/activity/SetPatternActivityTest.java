package com.lorrono.lovelockscreen.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetPatternActivityTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.KEY_PREF, 0);
    }

    private static String text(SetPatternActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drawOkSameDrawOkSavesThePattern() {
        SetPatternActivity activity = Robolectric.setupActivity(SetPatternActivity.class);
        View ok = activity.findViewById(R.id.ok_btn);
        // OK stays disabled until a pattern is drawn, and again after the first OK until the
        // repeat.
        assertFalse(ok.isEnabled());
        Touch.pattern(activity.patternView, 1, 2, 3, 5);
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertFalse(ok.isEnabled());
        assertEquals(activity.getString(R.string.pattern_draw_again), text(activity, R.id.title_message));

        Touch.pattern(activity.patternView, 1, 2, 3, 5);
        ok.performClick();
        // The pattern is stored as its cells in drawing order: cells 1, 2, 3, 5 give "1235".
        assertEquals("1235", prefs().getString("Pattern", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDifferentSecondDrawIsRefusedAndStartsOver() {
        SetPatternActivity activity = Robolectric.setupActivity(SetPatternActivity.class);
        Touch.pattern(activity.patternView, 1, 2, 3, 5);
        activity.findViewById(R.id.ok_btn).performClick();
        // A mismatched repeat disables OK, shows an error and returns to the first prompt, storing
        // nothing.
        Touch.pattern(activity.patternView, 7, 8, 9);
        assertFalse(activity.findViewById(R.id.ok_btn).isEnabled());
        assertEquals(activity.getString(R.string.pattern_not_match), text(activity, R.id.error_message));
        assertEquals(activity.getString(R.string.pattern_draw), text(activity, R.id.title_message));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.patternView.IsDisplayPracticeResult());
        assertNull(prefs().getString("Pattern", null));
    }

    @Test
    public void changingAsksForTheStoredPatternFirst() {
        prefs().edit().putString("Pattern", "1235").commit();
        SetPatternActivity activity = Robolectric.setupActivity(SetPatternActivity.class);
        // With a stored pattern, OK stays hidden until that pattern is drawn.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ok_btn).getVisibility());

        // A wrong try is shown as a result, cleared after a second, and the unlock prompt stays.
        Touch.pattern(activity.patternView, 1, 2, 3);
        assertTrue(activity.patternView.IsDisplayPracticeResult());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.patternView.IsDisplayPracticeResult());
        assertEquals(activity.getString(R.string.pattern_draw_unlock), text(activity, R.id.title_message));

        Touch.pattern(activity.patternView, 1, 2, 3, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ok_btn).getVisibility());
        assertEquals(activity.getString(R.string.pattern_draw), text(activity, R.id.title_message));
    }

    @Test
    public void cancelLeavesWithoutSaving() {
        SetPatternActivity activity = Robolectric.setupActivity(SetPatternActivity.class);
        // A pattern drawn but never confirmed is not stored on cancel.
        Touch.pattern(activity.patternView, 1, 2, 3);
        activity.findViewById(R.id.cancel_btn).performClick();
        assertTrue(activity.isFinishing());
        assertNull(prefs().getString("Pattern", null));
    }
}
