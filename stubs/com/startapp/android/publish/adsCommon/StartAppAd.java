// Stand-in for the StartApp interstitial ad: loads at once and shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
        super(context);
    }

    /** Answers at once, synchronously, with this ad. */
    public void loadAd(AdEventListener listener) {
        listener.onReceiveAd(this);
    }

    /** Shows nothing; reports that the ad was "shown". */
    public boolean showAd() {
        return true;
    }
}
