// Stand-in for Play Core's session status codes (compile-time constants, usable in a switch).
package com.google.android.play.core.splitinstall.model;

/**
 * Lacks Play Core's UNKNOWN and CANCELING codes.
 */
public final class SplitInstallSessionStatus {
    public static final int PENDING = 1;
    public static final int REQUIRES_USER_CONFIRMATION = 2;
    public static final int DOWNLOADING = 3;
    public static final int DOWNLOADED = 4;
    public static final int INSTALLING = 5;
    public static final int INSTALLED = 6;
    public static final int FAILED = 7;
    public static final int CANCELED = 8;

    private SplitInstallSessionStatus() {
    }
}
