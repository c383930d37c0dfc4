package com.lorrono.aesadsnetwork;

import android.app.Application;

import com.startapp.android.publish.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdMobInterstitialHelperTest {
    private int shown = 0;

    @Test
    public void theDefaultModeShowsOneStartAppAdAfterTenSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdMobInterstitialHelper helper = new AdMobInterstitialHelper(app, true);
        Field startAppAd = AdMobInterstitialHelper.class.getDeclaredField("startAppAd");
        startAppAd.setAccessible(true);
        startAppAd.set(helper, new StartAppAd(app) {
            @Override
            public boolean showAd() {
                shown++;
                return false;
            }
        });

        helper.load();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, shown);
    }
}
