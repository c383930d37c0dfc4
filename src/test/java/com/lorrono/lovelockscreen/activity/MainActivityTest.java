package com.lorrono.lovelockscreen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.Touch;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;
import com.lorrono.lovelockscreen.util.UtilView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.KEY_PREF, 0);
    }

    @Test
    public void opensWithStatusAndTwoTabs() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no pattern stored and the lock off, the status reads str_02.
        assertEquals(main.getString(R.string.str_02), ((TextView) main.findViewById(R.id.passcode_status)).getText().toString());
        TextView title = UtilView.getToolbarTextView((Toolbar) main.findViewById(R.id.toolbar));
        // The toolbar title typeface comes from this asset path, which the shadow reports as the
        // family name.
        assertEquals("fonts/Roboto-Medium.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.material_tabs);
        // The tab strip holds one tab per pager page. The second page gives its own ImageView tab.
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(1) instanceof ImageView);
        Touch.tap(tabs.getChildAt(1));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void lockOnWithoutPatternSetsOneThenStartsTheService() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no pattern stored, switching on opens SetPatternActivity for a result instead of
        // starting the service.
        main.findViewById(R.id.enable).performClick();
        Intent setPattern = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SetPatternActivity.class.getName(), setPattern.getComponent().getClassName());

        // The pattern is stored before the result arrives, as the set-pattern screen would have
        // done.
        prefs().edit().putString("Pattern", "1235").commit();
        shadowOf(main).receiveResult(setPattern, Activity.RESULT_OK, null);
        assertEquals(LockScreenService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(main.getString(R.string.str_03), ((TextView) main.findViewById(R.id.passcode_status)).getText().toString());
    }

    @Test
    public void cancelOnTheFirstPatternLeavesNoneStoredAndTheLockOff() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.enable).performClick();
        Intent setPattern = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(setPattern, Activity.RESULT_CANCELED, null);
        assertEquals(main.getString(R.string.str_02), ((TextView) main.findViewById(R.id.passcode_status)).getText().toString());
        // The default true makes this fail unless false was actually written.
        assertFalse(prefs().getBoolean("check_box", true));
    }

    @Test
    public void storedStateIsRestoredAndLockOffStopsTheService() {
        prefs().edit().putString("Pattern", "1235").putBoolean("check_box", true).commit();
        // The service already runs, so switching off can be seen stopping it.
        LockScreenService service = Robolectric.setupService(LockScreenService.class);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(((android.widget.Checkable) main.findViewById(R.id.enable)).isChecked());
        // Opening with the lock stored as on starts the service again.
        assertEquals(LockScreenService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        main.findViewById(R.id.enable).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void passcodeButtonAndMenuOpenTheirScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Touch.tap covers buttons that report the tap from draw() once a ripple ends.
        Touch.tap(main.findViewById(R.id.btn_set_passcode));
        assertEquals(SetPatternActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Touch.tap(main.findViewById(R.id.btn_photo_node));
        assertEquals(SetPatternImageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheRateDialogWhoseButtonLeaves() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Back does not leave. It shows the rate dialog, and only its neutral button leaves.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling lets the finish posted by the button run.
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
