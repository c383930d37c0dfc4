/*
 * Stand-in for the StartApp ad service (not served here): loads nothing and shows no ad.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    public boolean showAd() {
        return false;
    }
}
