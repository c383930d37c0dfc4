/*
 * Long-running service that registers a ScreenStateReceiver, with itself as the listener, for
 * screen on/off and RESTART_SERVICE. It does this only when a pattern is saved and "check_box" is
 * on. The receiver starts the lock activity on screen off, and this service counts screen-off
 * events in numberOpenLock. Several steps keep it running: START_STICKY, a startService call from
 * onDestroy while "check_box" is on, and, after the task is removed, an alarm that broadcasts
 * RESTART_SERVICE to ScreenStateReceiver.
 */
package com.lorrono.lovelockscreen.lock.screen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lorrono.aesadsnetwork.AdMobInterstitialHelper;

public class LockScreenService extends Service implements ScreenStateReceiver.ScreenOffListener {
    /**
     * Set in onCreate, so getInstance returns null until a service instance has been created.
     */
    private static LockScreenService mInstance = null;

    OutgoingReceiver mOutgoingReceiver;
    PendingIntent pintent;
    private ScreenStateReceiver screenStateReceiver;

    private SharedPreferences prefs = null;
    private Intent myintent = null;
    int numberOpenLock = 0;

    private AdMobInterstitialHelper adMobInterstitialHelper = null;

    public static LockScreenService getInstance() {
        return mInstance;
    }

    // Broadcast action used to restart the service
    public static final String RESTART_SERVICE = "com.lorrono.lovelockscreen.lock.screen.action.RESTART_SERVICE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);

        // Defaults to 1 when nothing is stored; this class only increments it in memory.
        this.numberOpenLock = prefs.getInt("numberOpenLock", 1);

        mInstance = this;

        // Both conditions are read once at creation, so changing them later has no effect on the
        // receiver until the service is created again.
        if (!TextUtils.isEmpty(this.prefs.getString("Pattern", ""))) {
            if (this.prefs.getBoolean("check_box", false)) {
                // 監聽螢幕狀態
                IntentFilter filter = new IntentFilter(
                        Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(RESTART_SERVICE);
                this.screenStateReceiver = new ScreenStateReceiver(this);
                registerReceiver(this.screenStateReceiver, filter);

            }

        }

    }

    @Override
    public void onDestroy() {
        // The receiver is null when registration was skipped; unregistering a receiver that was
        // never registered would throw IllegalArgumentException.
        if (this.screenStateReceiver != null) {
            unregisterReceiver(this.screenStateReceiver);
        }
        // While the lock is enabled, a destroyed service immediately requests a new start of
        // itself.
        if (this.prefs.getBoolean("check_box", false)) {
            startService(new Intent(this, LockScreenService.class));
        }
        super.onDestroy();

    }

    public class OutgoingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onScreenOff() {
        Log.d("tag", "onScreenOff");
        numberOpenLock++;

        showAdmobInter();
    }

    @Override
    public void onScreenOn() {
        Log.d("tag", "onScreenOn");
    }

    private void showAdmobInter() {
    }

    /**
     * Schedules a restart broadcast shortly after the task is removed.
     *
     * @param rootIntent
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // An explicit component intent, so the alarm reaches ScreenStateReceiver through its
        // manifest entry rather than through the runtime registration.
        Intent alarmintent = new Intent(getApplicationContext(), ScreenStateReceiver.class);
        alarmintent.setAction(RESTART_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 9, alarmintent, 0);
        // ELAPSED_REALTIME does not wake the device, so the restart fires about 1000 ms later, or
        // at the next wake-up if the device is asleep.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, pendingIntent);
        super.onTaskRemoved(rootIntent);
    }

}
