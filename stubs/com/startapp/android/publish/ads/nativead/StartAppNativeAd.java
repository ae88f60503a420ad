// Stand-in for the StartApp native ad loader: answers at once with placeholder ads.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {

    private static final int IMAGE_SIZE_PX = 8;

    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<NativeAdDetails>();

    public StartAppNativeAd(Context context) {
        super(context);
    }

    /**
     * Fills the list with as many placeholder ads as the preferences ask for, each with its own
     * colour, and answers synchronously through onReceiveAd.
     */
    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        nativeAds.clear();
        int count = preferences.getAdsNumber();
        for (int i = 1; i <= count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(IMAGE_SIZE_PX, IMAGE_SIZE_PX, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colourFor(i));
            nativeAds.add(new NativeAdDetails("Sample ad " + i, "Placeholder ad from the ad stand-in", bitmap));
        }
        // Calls back before loadAd returns, unlike StartApp, which answers later once its ad
        // request completes.
        listener.onReceiveAd(this);
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }

    /** Opaque colour whose red channel differs for each of the first 256 ads. */
    private static int colourFor(int index) {
        int red = (index * 53) & 0xFF;
        int green = (index * 97 + 64) & 0xFF;
        int blue = (index * 151 + 128) & 0xFF;
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }
}
