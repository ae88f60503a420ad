// Stand-in for Play Core's Task: a result delivered later on the main thread.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<OnSuccessListener<? super TResult>>();
    private final List<OnFailureListener> failureListeners = new ArrayList<OnFailureListener>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * Listeners added before completion are called when the task completes; listeners added
     * after it are called in a message posted to the main thread, never inline.
     */
    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    /** Stand-in helper: completes the task and calls the success listeners added so far. */
    public void setResult(TResult value) {
        List<OnSuccessListener<? super TResult>> toCall;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            toCall = new ArrayList<OnSuccessListener<? super TResult>>(successListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnSuccessListener<? super TResult> listener : toCall) {
            listener.onSuccess(value);
        }
    }

    /** Stand-in helper: fails the task and calls the failure listeners added so far. */
    public void setException(Exception e) {
        List<OnFailureListener> toCall;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            exception = e;
            toCall = new ArrayList<OnFailureListener>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnFailureListener listener : toCall) {
            listener.onFailure(e);
        }
    }
}
