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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SplitInstallManager {

    private static final String PREFS_FILE = "play_core_stand_in_split_install";
    private static final String KEY_INSTALLED = "installed_modules";
    /** Size the stand-in pretends each download has (5 MB). */
    private static final long FAKE_DOWNLOAD_BYTES = 5L * 1024 * 1024;
    private static final AtomicInteger NEXT_SESSION_ID = new AtomicInteger(1);

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<SplitInstallStateUpdatedListener>();
    private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();

    private static class Session {
        final int id;
        final List<String> modules;
        boolean running = true;

        Session(int id, List<String> modules) {
            this.id = id;
            this.modules = modules;
        }
    }

    SplitInstallManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = appContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public synchronized void registerListener(SplitInstallStateUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public Set<String> getInstalledModules() {
        return new HashSet<String>(prefs.getStringSet(KEY_INSTALLED, new HashSet<String>()));
    }

    /**
     * Succeeds with a new session id (posted first), then posts one message per state, so the
     * caller knows its session id before the first report.
     */
    public Task<Integer> startInstall(SplitInstallRequest request) {
        final Task<Integer> task = new Task<Integer>();
        final int id = NEXT_SESSION_ID.getAndIncrement();
        final Session session = new Session(id, new ArrayList<String>(request.getModuleNames()));
        synchronized (this) {
            sessions.put(id, session);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.setResult(id);
            }
        });
        postStep(session, SplitInstallSessionStatus.PENDING, 0);
        postStep(session, SplitInstallSessionStatus.DOWNLOADING, FAKE_DOWNLOAD_BYTES);
        postStep(session, SplitInstallSessionStatus.DOWNLOADED, FAKE_DOWNLOAD_BYTES);
        postStep(session, SplitInstallSessionStatus.INSTALLING, FAKE_DOWNLOAD_BYTES);
        postStep(session, SplitInstallSessionStatus.INSTALLED, FAKE_DOWNLOAD_BYTES);
        return task;
    }

    private void postStep(final Session session, final int status, final long bytesDownloaded) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (SplitInstallManager.this) {
                    if (!session.running) {
                        return;
                    }
                    if (status == SplitInstallSessionStatus.INSTALLED) {
                        session.running = false;
                        recordInstalled(session.modules);
                    }
                }
                report(new SplitInstallSessionState(session.id, status, 0, bytesDownloaded, FAKE_DOWNLOAD_BYTES));
            }
        });
    }

    private void recordInstalled(List<String> modules) {
        Set<String> installed = getInstalledModules();
        installed.addAll(modules);
        prefs.edit().putStringSet(KEY_INSTALLED, installed).commit();
    }

    private void report(SplitInstallSessionState state) {
        List<SplitInstallStateUpdatedListener> toCall;
        synchronized (this) {
            toCall = new ArrayList<SplitInstallStateUpdatedListener>(listeners);
        }
        for (SplitInstallStateUpdatedListener listener : toCall) {
            // A listener unregistered by an earlier one in this round gets nothing more.
            synchronized (this) {
                if (!listeners.contains(listener)) {
                    continue;
                }
            }
            listener.onStateUpdate(state);
        }
    }

    /** Stops a running session of this manager and reports CANCELED for it; otherwise does nothing. */
    public Task<Void> cancelInstall(int sessionId) {
        final Session session;
        synchronized (this) {
            session = sessions.get(sessionId);
            if (session == null || !session.running) {
                return completedTask();
            }
            session.running = false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                report(new SplitInstallSessionState(session.id, SplitInstallSessionStatus.CANCELED, 0, 0, FAKE_DOWNLOAD_BYTES));
            }
        });
        return completedTask();
    }

    /** Forgets the given modules at once. */
    public Task<Void> deferredUninstall(List<String> moduleNames) {
        Set<String> installed = getInstalledModules();
        installed.removeAll(moduleNames);
        prefs.edit().putStringSet(KEY_INSTALLED, installed).commit();
        return completedTask();
    }

    /** The stand-in never asks for confirmation, so there is no dialog to start. */
    public boolean startConfirmationDialogForResult(SplitInstallSessionState sessionState, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        return false;
    }

    private Task<Void> completedTask() {
        final Task<Void> task = new Task<Void>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.setResult(null);
            }
        });
        return task;
    }
}
