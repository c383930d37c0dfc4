package com.lorrono.lovelockscreen.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lorrono.lovelockscreen.Touch;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlyBitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(MainActivity.KEY_PREF, 0);

    /**
     * wasScreenOn is static and outlives a test, so it is reset here. Each test starts with
     * pattern "1235" stored and the lock switched on.
     */
    @Before
    public void lockOn() {
        FlyBitch.wasScreenOn = false;
        prefs.edit().putString("Pattern", "1235").putBoolean("check_box", true).commit();
    }

    /**
     * Idling runs the work the activity posts. The assert fails early if the pattern view never
     * reaches a window.
     */
    private FlyBitch lock() {
        FlyBitch fly = Robolectric.setupActivity(FlyBitch.class);
        shadowOf(getMainLooper()).idle();
        assertTrue(fly.patternView.isAttachedToWindow());
        return fly;
    }

    @Test
    public void screenOffStartsTheLock() {
        // The service is created first, so whatever it registers for screen-off exists before the
        // broadcast.
        Robolectric.setupService(LockScreenService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertEquals(FlyBitch.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoredPatternUnlocksAndIsCounted() {
        FlyBitch fly = lock();
        Touch.pattern(fly.patternView, 1, 2, 3, 5);
        // 500 ms of looper time lets the delayed unlock run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(fly.patternView.isAttachedToWindow());
        assertTrue(fly.isFinishing());
        assertEquals(2, prefs.getInt("numberOpenLock", 0));
    }

    @Test
    public void aWrongPatternVibratesIsClearedAndTakesAPhotoWhenAsked() {
        // A front camera at index 0 gives the lock a camera for the photo.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        FlyBitch fly = lock();

        // The first wrong try has AUTO_CAPTURE_IMG unset, so it vibrates but saves no photo.
        Touch.pattern(fly.patternView, 1, 2, 3);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(0, photos().length);
        // After one second the wrong pattern is cleared and the lock stays up.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(fly.patternView.IsDisplayPracticeResult());
        assertTrue(fly.patternView.isAttachedToWindow());

        prefs.edit().putBoolean("AUTO_CAPTURE_IMG", true).commit();
        Touch.pattern(fly.patternView, 1, 2, 3);
        assertEquals(1, photos().length);
    }

    @Test
    public void withoutAFrontCameraAWrongPatternSavesNoPhoto() {
        // With no camera registered, the lock finds no front camera.
        ShadowCamera.clearCameraInfo();
        prefs.edit().putBoolean("AUTO_CAPTURE_IMG", true).commit();
        Touch.pattern(lock().patternView, 1, 2, 3);
        assertEquals(0, photos().length);
    }

    private File[] photos() {
        // Photos are counted by this name prefix in the files dir.
        return app.getFilesDir().listFiles((dir, name) -> name.startsWith("LockScreenPhoto_WatchDog"));
    }

    @Test
    public void aRingingCallRemovesTheLock() {
        FlyBitch fly = lock();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(getMainLooper()).idle();
        assertFalse(fly.patternView.isAttachedToWindow());
        assertTrue(fly.isFinishing());
    }

    @Test
    public void aDestroyedLockStopsListeningForCalls() {
        // After destroy, the lock must listen for no phone-state events at all.
        Robolectric.buildActivity(FlyBitch.class).setup().destroy();
        assertEquals(PhoneStateListener.LISTEN_NONE,
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
    }
}
