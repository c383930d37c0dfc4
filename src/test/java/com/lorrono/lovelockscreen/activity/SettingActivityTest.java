package com.lorrono.lovelockscreen.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreStoredAndPinningShowsTheNotificationUntilUnpinned() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        ListView list = settings.getListView();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Row 0 toggles AUTO_CAPTURE_IMG and row 1 toggles pinning. The second click on row 1
        // unpins and removes the notification.
        list.performItemClick(null, 0, 0);
        assertTrue(app.getSharedPreferences(MainActivity.KEY_PREF, 0).getBoolean("AUTO_CAPTURE_IMG", false));
        list.performItemClick(null, 1, 1);
        assertTrue(app.getSharedPreferences(MainActivity.KEY_PREF, 0).getBoolean(MainActivity.KEY_PIN_ON_STATUS, false));
        assertNotNull(shadowOf(notifications).getNotification(MainActivity.NOTIFICATION_ID));
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(notifications).getNotification(MainActivity.NOTIFICATION_ID));
    }
}
