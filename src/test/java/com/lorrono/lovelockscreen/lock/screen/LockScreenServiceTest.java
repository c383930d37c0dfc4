package com.lorrono.lovelockscreen.lock.screen;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorrono.lovelockscreen.activity.FlyBitch;
import com.lorrono.lovelockscreen.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(MainActivity.KEY_PREF, 0);

    /**
     * Each call takes the next started service off the queue; it gives null once none is left.
     */
    private String startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void bootAndRestartStartTheServiceOnlyWhileTheLockIsOn() {
        ScreenStateReceiver receiver = new ScreenStateReceiver();
        // With the lock not stored as on, neither boot nor restart starts anything.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        receiver.onReceive(app, new Intent(LockScreenService.RESTART_SERVICE));
        assertNull(startedService());

        prefs.edit().putBoolean("check_box", true).commit();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockScreenService.class.getName(), startedService());
        receiver.onReceive(app, new Intent(LockScreenService.RESTART_SERVICE));
        assertEquals(LockScreenService.class.getName(), startedService());
    }

    @Test
    public void removedTaskSetsTheRestartAlarmAndDestroyRestartsWhileOn() {
        prefs.edit().putString("Pattern", "1235").putBoolean("check_box", true).commit();
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        // A null intent must be accepted here.
        service.get().onTaskRemoved(null);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's pending intent must carry RESTART_SERVICE to ScreenStateReceiver.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(LockScreenService.RESTART_SERVICE, restart.getAction());
        assertEquals(ScreenStateReceiver.class.getName(), restart.getComponent().getClassName());

        // Destroy restarts the service only while the lock is on. With it off, a fresh create and
        // destroy start nothing.
        service.destroy();
        assertEquals(LockScreenService.class.getName(), startedService());
        prefs.edit().putBoolean("check_box", false).commit();
        Robolectric.buildService(LockScreenService.class).create().destroy();
        assertNull(startedService());
    }

    @Test
    public void bootPostsThePinnedNotificationAndStartsTheServiceWhenSet() {
        // With default prefs, boot posts no notification and starts nothing.
        new BootComRece().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        assertNull(startedService());

        prefs.edit().putBoolean("check_box", true).putBoolean(MainActivity.KEY_PIN_ON_STATUS, true).commit();
        new BootComRece().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Notification pinned = shadowOf(notifications).getNotification(MainActivity.NOTIFICATION_ID);
        // The pinned notification must be ongoing, so the user cannot swipe it away.
        assertEquals(Notification.FLAG_ONGOING_EVENT, pinned.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(MainActivity.class.getName(),
                shadowOf(pinned.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(FlyBitch.class.getName(), startedService());
        assertEquals(LockScreenService.class.getName(), startedService());
    }
}
