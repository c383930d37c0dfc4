/*
 * Restores the lock setup from two independent flags in "SettingPreference" whenever it receives a
 * broadcast. When "check_box" is true, it starts the FlyBitch service and LockScreenService. When
 * "Pin_on_status" is true, it posts an ongoing notification that opens MainActivity. Either step,
 * both or neither may run.
 */
package com.lorrono.lovelockscreen.lock.screen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.activity.FlyBitch;
import com.lorrono.lovelockscreen.activity.MainActivity;

public class BootComRece extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ((context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE)
                .getBoolean("check_box", false)))
        {
            context.startService(new Intent(context, FlyBitch.class));
            context.startService(new Intent(context, LockScreenService.class));
        }
        if ((context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).getBoolean("Pin_on_status", false)))
        {
            Intent it = new Intent(context.getApplicationContext(), MainActivity.class);
            // Request code 62 with FLAG_UPDATE_CURRENT makes a repeated post reuse the same
            // PendingIntent and update its extras instead of creating a new one.
            PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 62,it, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setContentTitle(context.getString(R.string.app_name));
            mBuilder.setContentText(context.getString(R.string.notification_message));
            // Ongoing and not auto-cancelled, so tapping the notification opens MainActivity
            // without removing it.
            mBuilder.setAutoCancel(false)
                    .setOngoing(true)
                    .setContentIntent(contentIntent);
            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id: posting again replaces the existing notification rather than adding a
            // second one.
            mNotifyMgr.notify(MainActivity.NOTIFICATION_ID, mBuilder.build());

        }
    }
}
