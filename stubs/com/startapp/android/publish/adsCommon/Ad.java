// Stand-in for the StartApp ad SDK's base ad type; no ad service is reached.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public abstract class Ad {

    protected final Context context;

    protected Ad(Context context) {
        this.context = context;
    }
}
