// Stand-in for one StartApp native ad: a placeholder title, description and small bitmap.
package com.startapp.android.publish.ads.nativead;

import android.graphics.Bitmap;
import android.view.View;

public class NativeAdDetails {

    private final String title;
    private final String description;
    private final Bitmap imageBitmap;

    NativeAdDetails(String title, String description, Bitmap imageBitmap) {
        this.title = title;
        this.description = description;
        this.imageBitmap = imageBitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /** Placeholder ads have nothing to open, so clicks are not tracked. */
    public void registerViewForInteraction(View view) {
    }
}
