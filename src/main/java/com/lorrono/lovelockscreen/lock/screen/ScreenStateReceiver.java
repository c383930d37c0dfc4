/*
 * Reacts to screen-off, boot-completed and RESTART_SERVICE broadcasts. On screen off, it sets
 * wasScreenOn to false, starts the FlyBitch activity unless FlyBitch.wasScreenOn is true, and
 * notifies the listener if one was given. Boot and restart start LockScreenService when
 * "check_box" is on; screen on does nothing.
 */
package com.lorrono.lovelockscreen.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrono.lovelockscreen.activity.FlyBitch;

public class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every instance; this class only ever sets it to false.
     */
    public static boolean wasScreenOn = true;
    private ScreenOffListener listener = null;

    /**
     * Used when the system creates the receiver from the manifest, for example for the alarm; the
     * listener then stays null, so only the static steps run.
     */
    public ScreenStateReceiver() {

    }

    public ScreenStateReceiver(ScreenOffListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            wasScreenOn = false;

            if (!FlyBitch.wasScreenOn) {
                startLockActivity(context);
            }
            if (listener != null) {
                listener.onScreenOff();
            }
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            if (context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).getBoolean("check_box", false)) {
                context.startService(new Intent(context, LockScreenService.class));
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

        } else if (intent.getAction().equals(LockScreenService.RESTART_SERVICE)) {
            if (context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).getBoolean("check_box", false)) {
                context.startService(new Intent(context, LockScreenService.class));
            }
        }
    }

    private static final void startLockActivity(Context context) {
        Intent intent = new Intent(context, FlyBitch.class);
        intent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public interface ScreenOffListener {
        void onScreenOff();
        void onScreenOn();
    }
}
