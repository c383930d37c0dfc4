package com.lorrono.aesadsnetwork.models;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetAppsTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<AppModel> loadApps() throws Exception {
        final List<AppModel> loaded = new ArrayList<AppModel>();
        GetAppsTask task = new GetAppsTask(new GetAppsTask.LoadAppCallBack() {
            @Override
            public void onAppLoaded(List<AppModel> list) {
                loaded.addAll(list);
            }
        }, app);
        task.execute().get(20, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        return loaded;
    }

    @Test
    public void atMostSixPromotedAppsComeFromTheAdsNetworkWithoutThisOne() throws Exception {
        // The stand-in from stubs/, on a free loopback port that the ads settings point at.
        Process server = new ProcessBuilder("python3", "stubs/adsnetwork/server.py", "0").start();
        try {
            String started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            app.getSharedPreferences("AdmobAsyncTask", 0).edit()
                    .putString("Keys.KEY_ENDPOINT", started.substring(started.indexOf("http"))).commit();
            List<AppModel> apps = loadApps();
            assertEquals(6, apps.size());
            assertEquals("Example App 1", apps.get(0).app_name);
            for (AppModel promoted : apps) {
                assertFalse(promoted.app_url.contains("id=com.lorrono.lovelockscreen"));
            }
        } finally {
            server.destroy();
            server.waitFor();
        }
        assertEquals(0, loadApps().size());
    }
}
