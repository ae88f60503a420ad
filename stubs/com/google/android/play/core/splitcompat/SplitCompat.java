// Stand-in for Play Core's SplitCompat: no Play Store here, so there is nothing to install.
package com.google.android.play.core.splitcompat;

import android.content.Context;

public class SplitCompat {

    private SplitCompat() {
    }

    /** Does nothing; always reports success. */
    public static boolean install(Context context) {
        // Loads nothing, unlike Play Core, which makes the code of installed modules reachable
        // through the context.
        return true;
    }
}
