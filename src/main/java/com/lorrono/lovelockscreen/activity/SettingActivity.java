package com.lorrono.lovelockscreen.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.lock.screen.BootComRece;

/**
 * AUTO_CAPTURE_IMG and Pin_on_status in "SettingPreference". Pinning posts the ongoing
 * notification that BootComRece builds; unpinning removes it.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(MainActivity.KEY_PREF);
        addPreferencesFromResource(R.xml.setting);
        // A click listener runs after the new value is stored, which BootComRece reads.
        findPreference(MainActivity.KEY_PIN_ON_STATUS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (((CheckBoxPreference) preference).isChecked()) {
                    new BootComRece().onReceive(SettingActivity.this, new Intent(SettingActivity.this, BootComRece.class));
                } else {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(MainActivity.NOTIFICATION_ID);
                }
                return true;
            }
        });
    }
}
