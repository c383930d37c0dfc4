package com.lorrono.aesadsnetwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * Shows interstitial ads with a StartApp fallback. The stored "Keys.KEY_ADMOB_ENABLE" picks the
 * network. 1 uses AdMob. 2, which is also the default when nothing is stored, uses StartApp only.
 * Any other value shows nothing.
 */
public class AdMobInterstitialHelper {

    public static final int NUM_STOP_SHOW_ADS = 2;

    private final InterstitialAd mAd;

    private boolean showAdAfterLoadDone = false;

    private StartAppAd startAppAd = null;

    private SharedPreferences prefs = null;

    public AdMobInterstitialHelper(Context context) {
        prefs = context.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
        mAd = new InterstitialAd(context);

        // The stored unit id is read only when the flag is 1; otherwise AdMob gets the fixed id.
        int admobON = prefs.getInt("Keys.KEY_ADMOB_ENABLE", 2);
        if (admobON == 1) {
            mAd.setAdUnitId(prefs.getString("Keys.KEY_ADMOB_ID", "888"));
        } else {
            mAd.setAdUnitId("888");
        }
        StartAppSDK.init(context, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
        startAppAd = new StartAppAd(context);
    }

    public AdMobInterstitialHelper(Context context, boolean showAdmob) {
        prefs = context.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
        mAd = new InterstitialAd(context);

        int admobON = prefs.getInt("Keys.KEY_ADMOB_ENABLE", 2);
        if (admobON == 1) {
            mAd.setAdUnitId(prefs.getString("Keys.KEY_ADMOB_ID", "888"));
        } else {
            mAd.setAdUnitId("888");
        }
        // When true, the first AdMob load result (loaded or failed) shows an ad at once. The flag
        // is then cleared so later reloads don't pop up.
        showAdAfterLoadDone = showAdmob;
        StartAppSDK.init(context, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
        startAppAd = new StartAppAd(context);
    }

    public void load() {
        int admobON = prefs.getInt("Keys.KEY_ADMOB_ENABLE", 2);
        if (admobON == 1) {
            Log.d("www", "show admob");
            // nothing need to do here
        } else if (admobON == 2) {
            // startapp
            startAppAd.loadAd();
            // then make a delay show
            Handler mHandler = new Handler();
            // Handler binds to the calling thread's Looper, so load() must run on a thread that
            // has one, normally the UI thread. The StartApp ad is shown after the delay whatever
            // showAdAfterLoadDone holds.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.d("www", "show startapp");
                    startAppAd.showAd();
                    showAdAfterLoadDone = false;
                }
            }, 10 * 1000); // after 10s = 10*1000 ms
            return;

        } else {
            Log.d("www", "show NOthing");
            return;
        }

        // Preloaded so show() and onAdFailedToLoad have a StartApp ad to fall back on.
        startAppAd.loadAd();

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("932BC0F3A6CE1358D9188149103BBE6E")
                .addTestDevice("763FDD86ECB4C08618E736044A27EA7B")
                .addTestDevice("B53FB0A64A7E1F79B0014B6A494BF37E")
                .addTestDevice("C2BC5B3947C1F9C9F2E9A7452583C299")
                .addTestDevice("761118FD5FED942571390A8CFB409576")
                .addTestDevice("7FC51DDEC19DAEA781D4E2C53347FC12")
                .addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3")
                .addTestDevice("7F56C24A74D304D798BC4B26CBE48FA6")
                .addTestDevice("15708F0D300B92635D05A45249A33E17");

        builder.addTestDevice("E7C3E06787B388290A6C323EF2222F92");

        AdRequest request = builder.build();
        Log.d("INTERSTITIAL", "Loading...");

        // The listener is set before the loadAd call below, so the load outcome always reaches it.
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (showAdAfterLoadDone) {
                    show();
                    showAdAfterLoadDone = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                // AdMob failed, so StartApp is shown instead and a requested ad still appears.
                if (showAdAfterLoadDone) {
                    startAppAd.showAd();
                    showAdAfterLoadDone = false;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Reloads after closing so the next show() finds a loaded AdMob ad.
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("932BC0F3A6CE1358D9188149103BBE6E")
                        .addTestDevice("763FDD86ECB4C08618E736044A27EA7B")
                        .addTestDevice("B53FB0A64A7E1F79B0014B6A494BF37E")
                        .addTestDevice("C2BC5B3947C1F9C9F2E9A7452583C299")
                        .addTestDevice("7FC51DDEC19DAEA781D4E2C53347FC12")
                        .addTestDevice("DBC4C6A3929266CC110D6AC957B37ED3")
                        .addTestDevice("7F56C24A74D304D798BC4B26CBE48FA6")
                        .addTestDevice("761118FD5FED942571390A8CFB409576")
                        .addTestDevice("15708F0D300B92635D05A45249A33E17");

                builder.addTestDevice("E7C3E06787B388290A6C323EF2222F92");

                AdRequest request = builder.build();
                mAd.loadAd(request);
            }
        });

        mAd.loadAd(request);

    }

    /**
     * Falls back to StartApp whenever the AdMob ad isn't loaded yet.
     */
    public void show() {
        if (mAd.isLoaded()) {
            Log.d("INTERSTITIAL", "Done loading");
            mAd.show();
        } else {
            Log.w("INTERSTITIAL", "NOT Done loading but show() called");
            startAppAd.showAd();
        }
    }
}
