/*
 * Stand-in for Google's ad service (play-services-ads, not served here): the listener's
 * callbacks, which do nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
