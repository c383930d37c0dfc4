/*
 * Runs the settings screen: a switch that turns the lock service on or off, buttons for setting
 * the pattern and for photo settings, and two tabs for wallpaper and frame picking. Flipping the
 * switch stores "check_box"; turning it on with no stored "Pattern" first opens
 * SetPatternActivity, and onActivityResult reads the preferences again to settle the switch and
 * status text. LockScreenService is started when both a pattern and "check_box" are stored and is
 * stopped through its static instance otherwise. Pressing back can show a rating dialog before
 * leaving. The public key constants name the preferences FlyBitch reads.
 */
package com.lorrono.lovelockscreen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.fragment.FramePickerFragment;
import com.lorrono.lovelockscreen.fragment.WallpaperFragment;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;
import com.lorrono.lovelockscreen.util.UtilView;
import com.andexert.library.RippleView;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import io.karim.MaterialTabs;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private static final boolean ENABLE_ADS = true;
    private ViewPager pager;
    private static final int ACTION_SET_PATTERN = 11;
    /**
     * Name of the preferences file, shared with FlyBitch, that holds the pattern, switch state and
     * wallpaper settings.
     */
    public static final String KEY_PREF = "SettingPreference";
    public static final String KEY_RANDOM_WALLPAPER = "RANDOM_WAL";
    /**
     * Read by FlyBitch.setBackground; a first character of '0' marks a built-in resource name,
     * anything else a file path.
     */
    public static final String KEY_CURRENT_WALLPAPER = "CURRENT_WAL";
    public static final String KEY_BACKGROUND_CUSTOM = "BACKGROUND";
    public static final String KEY_PIN_ON_STATUS = "Pin_on_status";
    public static final int NOTIFICATION_ID = 2711;
    public static final int PICK_IMAGE = 10;
    public static final String TAG = MainActivity.class.getSimpleName();

    SharedPreferences prefs;
    SwitchCompat enableLock;
    StateListener stateListener;
    TextView passcodeRel = null;

    /**
     * Has to run after setContentView, since every view here comes from findViewById.
     */
    private void initOnCreate() {


        prefs = this.getSharedPreferences(KEY_PREF, MODE_PRIVATE);
        enableLock = (SwitchCompat) findViewById(R.id.enable);
        enableLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes before returning, and turnOnOffLockScreen reads "check_box" back
                // to decide between starting and stopping.
                prefs.edit().putBoolean("check_box", enableLock.isChecked())
                        .commit();
                if (isChecked) {
                    try {
                        String passSv = prefs.getString("Pattern", null);
                        // Null or empty both count as no pattern; "check_box" is already stored
                        // true, so onActivityResult decides whether the switch stays on.
                        if (TextUtils.isEmpty(passSv)) {
                            Intent intent = new Intent(MainActivity.this, SetPatternActivity.class);
                            MainActivity.this.startActivityForResult(intent, ACTION_SET_PATTERN);
                        } else {
                            turnOnOffLockScreen();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    turnOnOffLockScreen();
                }
            }
        });

        // Restore the lock screen state
        if (!TextUtils.isEmpty(prefs.getString("Pattern", "")) && prefs.getBoolean("check_box", false)) {
            // The listener is already attached, so if this changes the switch state it also runs,
            // storing "check_box" and calling turnOnOffLockScreen.
            enableLock.setChecked(true);
            startService(new Intent(this,
                    LockScreenService.class));
        } else {
            enableLock.setChecked(false);
        }
        passcodeRel = (TextView) findViewById(R.id.passcode_status);

        RippleView btn_set_passcode = (RippleView) findViewById(R.id.btn_set_passcode);
        btn_set_passcode.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(MainActivity.this, SetPatternActivity.class);
                MainActivity.this.startActivityForResult(intent, ACTION_SET_PATTERN);
            }
        });
        // str_02 is shown when no pattern is stored and str_03 once one exists, the same rule
        // onActivityResult follows.
        if (TextUtils.isEmpty(prefs.getString("Pattern", ""))) {
            passcodeRel.setText(R.string.str_02);
        } else {
            passcodeRel.setText(R.string.str_03);
        }

        RippleView btn_photo_node = (RippleView) findViewById(R.id.btn_photo_node);
        btn_photo_node.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(MainActivity.this, SetPatternImageActivity.class);
                MainActivity.this.startActivity(intent);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    public void turnOnOffLockScreen() {
        // Start or stop follows the stored switch state, not the switch view itself.
        if (prefs.getBoolean("check_box", false)) {
            startService(new Intent(this, LockScreenService.class));

        } else {
            // getInstance is null whenever the service is not running, and then there is nothing
            // to stop.
            if (LockScreenService.getInstance() != null)
                LockScreenService.getInstance().stopSelf();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar();
        initFloatActionMenu();
        initMaterialTabs();
        initOnCreate();
    }

    /**
     * Sets the process default locale and pushes a new Configuration holding only that locale into
     * the base context's resources.
     */
    private void forceLang(String langStr) {
        Locale locale = new Locale(langStr);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources()
                .updateConfiguration(config,
                        getBaseContext().getResources().getDisplayMetrics());
    }

    private void initMaterialTabs() {
        // Find the ViewPager
        pager = (ViewPager) findViewById(R.id.view_pager);

        // Set the PagerAdapter onto the ViewPager
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        MaterialTabs material_tabs = (MaterialTabs) findViewById(R.id.material_tabs);
        material_tabs.setViewPager(pager);

        // Four density-independent pixels become device pixels; at a density of 2.0 the margin is
        // 8 px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setCurrentItem(0);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleView = UtilView.getToolbarTextView(toolbar);
        Typeface fontBlack = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        titleView.setTypeface(fontBlack);
    }

    private void initFloatActionMenu() {
        View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click float btn");
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_SET_PATTERN) {
            // Both a stored pattern and a stored switch state are needed; a cancelled pattern
            // screen lands in the else branch and turns the switch off.
            if (!TextUtils.isEmpty(prefs.getString("Pattern", "")) && prefs.getBoolean("check_box", false)) {
                enableLock.setChecked(true);
                turnOnOffLockScreen();
                passcodeRel.setText(R.string.str_03);
            } else {
                passcodeRel.setText(TextUtils.isEmpty(prefs.getString("Pattern", "")) ? R.string.str_02 : R.string.str_03);
                enableLock.setChecked(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_setting) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
        return false;
    }

    /**
     * Serves two pages whose titles and icons are picked by position from TITLES and ICONS;
     * getCount comes from TITLES.length, so getItem is only asked for positions 0 and 1.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {
        private final String[] TITLES = {"Wallpaper", "Frame Picker"};
        private final int[] ICONS = {R.drawable.picture, R.drawable.crop};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            ImageView icon = new ImageView(MainActivity.this);
            icon.setImageResource(ICONS[position]);
            return icon;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment currentFragment = null;
            switch (position) {
                case 0:
                    currentFragment = new WallpaperFragment();
                    break;
                case 1:
                    currentFragment = new FramePickerFragment();
                    break;
            }

            return currentFragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }


    }

    static final int ENABLE_PASSLOCK = 0;
    static final int DISABLE_PASSLOCK = 1;
    static final int CHANGE_PASSWORD = 2;

    @Override
    public void onBackPressed() {
        // AppRate is set up on each back press; when the dialog is shown, leaving waits for a
        // dialog button, whose listener then calls super.onBackPressed.
        buildAppRate();
        if (!AppRate.showRateDialogIfMeetsConditions(this)) {
            super.onBackPressed();
        }
    }

    private static final String adsUnitID = "YOUR_AD_UNIT_ID";

    private void buildAppRate() {
         // Conditions are zero install days and one launch, with a remind interval of 99, and the
         // dialog offers a later button.
         AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(1)
                .setRemindInterval(99)
                .setShowLaterButton(true)
                .setDebug(false)

                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        MainActivity.super.onBackPressed();
                    }
                })
                .monitor();
    }


    /**
     * Finishes this screen when a call starts ringing; every other call state is ignored.
     */
    class StateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    finish();
                    break;
            }
        }
    }
}
