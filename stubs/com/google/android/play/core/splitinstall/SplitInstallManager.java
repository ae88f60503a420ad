// Stand-in for Play Core's feature-install manager. The Play Store cannot run here, so every
// install succeeds at once: it walks through PENDING, DOWNLOADING, DOWNLOADED, INSTALLING and
// INSTALLED on the main thread and keeps the installed module names in a preferences file of
// its own, so they survive restarts.
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SplitInstallManager {

    private static final String KEY_INSTALLED = "installed_modules";
    /** Size the stand-in gives each download (5 MB). */
    private static final long DOWNLOAD_BYTES = 5L * 1024 * 1024;
    private static int lastSessionId = 0;

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<SplitInstallStateUpdatedListener>();
    /** Sessions still running; a cancelled or finished one is removed. */
    private final Set<Integer> runningSessions = new HashSet<Integer>();

    SplitInstallManager(Context context) {
        prefs = context.getSharedPreferences("play_core_stand_in_split_install", Context.MODE_PRIVATE);
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public Set<String> getInstalledModules() {
        // Reads only the names this stub saved in its own preferences, unlike Play Core, which
        // reports the split modules really installed with the app.
        return new HashSet<String>(prefs.getStringSet(KEY_INSTALLED, new HashSet<String>()));
    }

    /**
     * Succeeds with a new session id (posted first, so the caller knows it before the first
     * report), then posts one message per state.
     */
    public Task<Integer> startInstall(final SplitInstallRequest request) {
        final Task<Integer> task = new Task<Integer>();
        final int sessionId = ++lastSessionId;
        runningSessions.add(sessionId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.setResult(sessionId);
            }
        });
        int[] states = {SplitInstallSessionStatus.PENDING, SplitInstallSessionStatus.DOWNLOADING,
                SplitInstallSessionStatus.DOWNLOADED, SplitInstallSessionStatus.INSTALLING, SplitInstallSessionStatus.INSTALLED};
        for (final int status : states) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!runningSessions.contains(sessionId)) {
                        return;
                    }
                    if (status == SplitInstallSessionStatus.INSTALLED) {
                        runningSessions.remove(sessionId);
                        Set<String> installed = getInstalledModules();
                        installed.addAll(request.getModuleNames());
                        prefs.edit().putStringSet(KEY_INSTALLED, installed).apply();
                    }
                    report(sessionId, status);
                }
            });
        }
        return task;
    }

    private void report(int sessionId, int status) {
        long bytes = status == SplitInstallSessionStatus.PENDING ? 0 : DOWNLOAD_BYTES;
        for (SplitInstallStateUpdatedListener listener : new ArrayList<SplitInstallStateUpdatedListener>(listeners)) {
            // The error code is always 0, and bytes jump to the full 5 MB right after PENDING,
            // unlike Play Core, which reports real download progress and error codes.
            listener.onStateUpdate(new SplitInstallSessionState(sessionId, status, 0, bytes, DOWNLOAD_BYTES));
        }
    }

    /** Stops a running session and reports CANCELED for it; otherwise does nothing. */
    public void cancelInstall(final int sessionId) {
        if (runningSessions.remove(sessionId)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    report(sessionId, SplitInstallSessionStatus.CANCELED);
                }
            });
        }
    }

    /** Forgets the given modules at once. */
    public void deferredUninstall(List<String> moduleNames) {
        Set<String> installed = getInstalledModules();
        installed.removeAll(moduleNames);
        prefs.edit().putStringSet(KEY_INSTALLED, installed).apply();
    }

    /** The stand-in never asks for confirmation, so there is no dialog to start. */
    public boolean startConfirmationDialogForResult(SplitInstallSessionState sessionState, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        return false;
    }
}
