/*
 * Handles the interstitial load result for the gallery: a loaded ad is shown at once through the
 * same StartAppAd that loaded it, and a failed load is ignored.
 */
package com.example.ehsanullah.backgroundvideorecorder.activities;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

class InterstitialAdListener implements AdEventListener {
    final GalleryActivity activity;
    final StartAppAd startAppAd;

    InterstitialAdListener(GalleryActivity activity, StartAppAd startAppAd) {
        this.activity = activity;
        this.startAppAd = startAppAd;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        startAppAd.showAd();
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
    }
}
