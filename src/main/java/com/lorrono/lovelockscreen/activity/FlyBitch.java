/*
 * Shows a full-screen lock overlay that is added straight through WindowManager on top of other
 * windows, holding a pattern view, a clock and a wallpaper. onCreate inflates the layout, starts
 * the clock receiver, wires the pattern listener, picks the background, registers a call-state
 * listener and only then adds the overlay; the clock and background steps look up views inside
 * chatHead, so they need it inflated first. A pattern matching the stored "Pattern" preference
 * raises an unlock counter and, half a second later, removes the overlay and finishes. A mismatch
 * can take a photo, vibrates and resets the view after a second, while a ringing or answered call
 * tears the lock down.
 */
package com.lorrono.lovelockscreen.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.camera.TakePhoto;
import com.lorrono.lovelockscreen.internal.Point;
import com.lorrono.lovelockscreen.internal.widget.LockPatternUtils;
import com.lorrono.lovelockscreen.internal.widget.LockPatternView;
import com.lorrono.aesadsnetwork.AdMobInterstitialHelper;
import com.lorrono.lovelockscreen.util.FileUtils;
import com.lorrono.lovelockscreen.util.PlatformUtils;
import com.lorrono.lovelockscreen.util.UtilView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class FlyBitch extends AppCompatActivity {
    private static final String adsUnitID = "YOUR_AD_UNIT_ID";
    Handler mHandler = new Handler();
    /**
     * Public and static, so one value is shared by every instance in the process and can be read
     * without a reference to this activity.
     */
    public static boolean wasScreenOn = false;
    LockPatternView patternView;
    /**
     * Both end up on the same preferences file, because MainActivity.KEY_PREF is also
     * "SettingPreference"; prefs holds the pattern and unlock count, sharedPreferences supplies
     * the auto-capture setting.
     */
    SharedPreferences prefs, sharedPreferences;
    /**
     * Root of the overlay; removeLockAndFinish sets it to null once it is detached, and the later
     * null checks rely on that.
     */
    private ViewGroup chatHead;
    View adParent;
    private WindowManager windowManager;
    private boolean ENABLE_ADS = true;
    /**
     * Count of correct unlocks, loaded from and written back to prefs; it starts at 1 when nothing
     * is stored yet.
     */
    int numberOpenLock = 1;
    private TextView timeTxt = null, dateTxt = null;
    /**
     * Abbreviated weekday, day and short month name, in the default locale.
     */
    private final SimpleDateFormat _sdfWatchDate = new SimpleDateFormat(
            "EEE, dd MMM");
    /**
     * 24-hour hours and minutes, refreshed by the time-tick receiver.
     */
    private final SimpleDateFormat _sdfWatchTime = new SimpleDateFormat(
            "HH:mm");
    private final Random rand = new Random();
    private AdMobInterstitialHelper mAdMobInterstitialHelper;
    private StateListener stateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set true while the overlay is up and cleared again in removeLockAndFinish.
        wasScreenOn = true;
        FlyBitch.this.prefs = FlyBitch.this.getSharedPreferences("SettingPreference", MODE_PRIVATE);
        sharedPreferences = FlyBitch.this.getSharedPreferences(MainActivity.KEY_PREF, MODE_PRIVATE);
        numberOpenLock = FlyBitch.this.prefs.getInt("numberOpenLock", 1);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent because it is attached through WindowManager.addView rather than
        // setContentView.
        chatHead = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_lock, null);

        patternView = (LockPatternView) chatHead.findViewById(R.id.pattern);
        patternView.setPracticeMode(true);
        patternView.setTactileFeedbackEnabled(true);


        // Must follow the inflate, since it fills txt_date and txt_time inside chatHead.
        startBroadcastReceiver();

        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {

            }

            @Override
            public void onPatternDetected(List<Point> pattern) {
                // The drawn points are put in the same string form as the stored "Pattern"
                // preference and compared with equals; a null result counts as a mismatch.
                String drawnPattern = LockPatternUtils.patternToStringFromPoint(pattern);
                String savedPattern = FlyBitch.this.prefs.getString("Pattern", "");
                if (drawnPattern != null && drawnPattern.equals(savedPattern)) {
                    // The count is saved with apply, which writes to disk in the background.
                    numberOpenLock++;
                    FlyBitch.this.prefs.edit().putInt("numberOpenLock", numberOpenLock).apply();
                    // Removal runs 500 ms later on the main-thread handler instead of inside the
                    // listener callback.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeLockAndFinish();
                        }
                    }, 500);
                } else {
                    // Only when AUTO_CAPTURE_IMG is stored as true; a missing key means no photo.
                    if (sharedPreferences != null && sharedPreferences.getBoolean("AUTO_CAPTURE_IMG", false)) {
                        TakePhoto.takePhoto("LockScreenPhoto_WatchDog", FlyBitch.this);
                    }
                    ((Vibrator) FlyBitch.this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300L);
                    // After one second the view is reset, but only if it still reports a displayed
                    // practice result.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (patternView.IsDisplayPracticeResult()) {
                                patternView.resetPractice();
                                patternView.invalidate();
                            }
                        }
                    }, 1000);
                }

            }
        });

        // Also needs chatHead, since it sets the bitmap on its layout_parent image.
        setBackground();
        stateListener = new StateListener();
        patternView.setPracticeMode(true);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // This object goes to the activity's own window at setAttributes first; the fields set
        // after that call are what the overlay gets at addView.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        // The application context's WindowManager is the one used for addView here and for every
        // later removeView.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        getWindow().setAttributes(params);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.OPAQUE;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        // Replaces the whole flag set, so the watch-outside and not-touch-modal flags from the
        // constructor do not reach the overlay.
        params.flags = FlyBitch.getWindowFlags(this);
        windowManager.addView(chatHead, params);

        showAdmobInter();
    }


    /**
     * preferenceBoolean is always true, so the result is FLAG_FULLSCREEN when the parsed SDK
     * string is below ICE_CREAM_SANDWICH and FLAG_HARDWARE_ACCELERATED | FLAG_FULLSCREEN from it
     * on.
     */
    public static int getWindowFlags(Context context) {
        boolean preferenceBoolean = true;
        return Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
                (preferenceBoolean ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) :
                (preferenceBoolean ? (WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN) :
                        (WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
    }

    @SuppressLint("NewApi")
    private void setBackground() {
        Bitmap bitmap = null;
        android.graphics.Point size = PlatformUtils.getDimension(FlyBitch.this);
        boolean randomWal = FlyBitch.this.
                getSharedPreferences(MainActivity.KEY_PREF,
                        MODE_PRIVATE).getBoolean(MainActivity.KEY_RANDOM_WALLPAPER, true);
        // The random mode is on when the key has never been stored.
        if (randomWal) {
            Log.d("ScreenLock", "randomWal");
            Random rand = new Random();
            boolean shouldTakebuiltIn = rand.nextBoolean();
            File parent = new File(FlyBitch.this.
                    getFilesDir() + "/bg/");
            if (FileUtils.isEmpty(parent)) {
                shouldTakebuiltIn = true;
            }
            if (shouldTakebuiltIn) {
                // nextInt(9) gives 0 to 8, so index is 1 to 9 and the names run from "wall1" to
                // "wall9".
                int index = rand.nextInt(9) + 1;
                bitmap = UtilView.getBitmapFromResByName("wall" + index, FlyBitch.this, size.x, size.y);
            } else {
                File[] listFile = parent.listFiles();
                int index = rand.nextInt(listFile.length);
                bitmap = UtilView.decodeSampledBitmapFromFile(listFile[index].getPath(), size.x, size.y);
            }
        } else {
            Log.d("LockSreen", "normalWal");
            String currentWal = FlyBitch.this.
                    getSharedPreferences(MainActivity.KEY_PREF,
                            MODE_PRIVATE).getString(MainActivity.KEY_CURRENT_WALLPAPER, null);
            // With no stored choice the built-in "wall2" resource is used.
            if (currentWal == null) {
                Log.d("LockSreen", "currentWal not set");
                bitmap = UtilView.getBitmapFromResByName("wall2", FlyBitch.this, size.x, size.y);
            } else {
                // The first character marks the source and substring(2) skips it plus one more
                // character; a value of "0", one separator and "wall5" loads resource wall5, while
                // any other first character treats the rest as a file path.
                if (currentWal.charAt(0) == '0') {
                    Log.d("LockSreen", "from built-in");
                    String resName = currentWal.substring(2);
                    bitmap = UtilView.getBitmapFromResByName(resName, FlyBitch.this, size.x, size.y);
                } else {
                    Log.d("LockSreen", "fromUser");
                    String filePath = currentWal.substring(2);
                    bitmap = UtilView.decodeSampledBitmapFromFile(filePath, size.x, size.y);
                }
            }
        }
        ImageView imageBg = (ImageView) chatHead.findViewById(R.id.layout_parent);
        imageBg.setImageBitmap(bitmap);

    }


    @Override
    public void onDestroy() {
        // Clock receiver and call listener are released before the overlay is checked.
        stopBroadcastReceiver();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(stateListener, PhoneStateListener.LISTEN_NONE);
        // Left up when the activity is destroyed without a correct unlock.
        if (chatHead != null && chatHead.isShown()) {
            windowManager.removeView(chatHead);
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Sets the date and time once in a single random color, then registers for ACTION_TIME_TICK,
     * which the system broadcasts each minute and which can only be received by a receiver
     * registered in code. Each tick rewrites only the time; the date text keeps the value from
     * this call.
     */
    public void startBroadcastReceiver() {
        // nextInt(256) yields 0 to 255, the full range of one color channel.
        final int r = rand.nextInt(256); // last exclusive
        final int g = rand.nextInt(256); // last exclusive
        final int b = rand.nextInt(256); // last exclusive
        dateTxt = (TextView) chatHead.findViewById(R.id.txt_date);
        timeTxt = (TextView) chatHead.findViewById(R.id.txt_time);
        dateTxt.setText(_sdfWatchDate.format(new Date()));
        timeTxt.setText(_sdfWatchTime.format(new Date()));
        int color = Color.rgb(r, g, b);
        dateTxt.setTextColor(color);
        timeTxt.setTextColor(color);
        this._broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    try {
                        timeTxt
                                .setText(_sdfWatchTime.format(new Date()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        this.registerReceiver(this._broadcastReceiver, new IntentFilter(
                Intent.ACTION_TIME_TICK));
    }

    public void stopBroadcastReceiver() {
        // The null check makes a second call do nothing, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        if (_broadcastReceiver != null) {
            unregisterReceiver(_broadcastReceiver);
            _broadcastReceiver = null;
        }
    }

    BroadcastReceiver _broadcastReceiver;

    private void showAdmobInter() {
    }

    private void removeLockAndFinish() {
        // Cleared before the early return, so the flag is reset even when no removal happens.
        wasScreenOn = false;
        try {
            // A second call, for example from the delayed unlock runnable and the call listener
            // together, returns here once chatHead is null or the activity is finishing.
            if (chatHead == null || isFinishing()) {
                return;
            }
            if (patternView != null)
                patternView.onDestroy();
            if (chatHead != null && windowManager != null) {
                windowManager.removeView(chatHead);
                chatHead = null;
            }
            // From Lollipop on the task is also removed from the recent apps list; older versions
            // only finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                finishAndRemoveTask();

            else
                finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ringing and off-hook both detach a shown overlay and close the lock; idle and other states
     * change nothing.
     */
    class StateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (windowManager != null && chatHead != null && chatHead.isShown()) {
                        windowManager.removeView(FlyBitch.this.chatHead);
                    }
                    removeLockAndFinish();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //Call is established
                    if (windowManager != null && chatHead != null && chatHead.isShown()) {
                        windowManager.removeView(FlyBitch.this.chatHead);
                    }
                    removeLockAndFinish();
                    break;
            }
        }
    }
}
