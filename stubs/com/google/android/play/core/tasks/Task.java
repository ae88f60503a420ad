// Stand-in for Play Core's Task: a result delivered later on the main thread. The stand-in's
// installs never fail, so failure listeners are never called.
package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<OnSuccessListener<? super TResult>>();
    private boolean complete;
    private TResult result;

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (complete) {
            listener.onSuccess(result);
        } else {
            successListeners.add(listener);
        }
        return this;
    }

    /**
     * Drops the listener, unlike Play Core, which calls it when the task fails.
     */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    /** Stand-in helper: completes the task and calls the success listeners added so far. */
    public void setResult(TResult value) {
        complete = true;
        result = value;
        for (OnSuccessListener<? super TResult> listener : successListeners) {
            listener.onSuccess(value);
        }
        successListeners.clear();
    }
}
