// Stand-in for Play services' success-listener entry of a task (not served): hands a task's result
// to the listener through the executor.
package com.google.android.gms.tasks;

public final class OnSuccessCompletionListener {
    public final MainThreadExecutor executor;
    public final OnSuccessListener listener;

    public OnSuccessCompletionListener(MainThreadExecutor executor, OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void onComplete(Object result) {
        executor.execute(() -> listener.onSuccess(result));
    }
}
