// Stand-in for Google Play services' Task, the pending result of a Play services call. The calls
// stood in for here finish at once and succeed, so a Task is already complete with its result and
// hands it to listeners on the main thread, as the library does; see README.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final TResult mResult;

    Task(TResult result) {
        mResult = result;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(mResult);
            }
        });
        return this;
    }

    /** The task succeeded, so the listener is never called. */
    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return this;
    }
}
