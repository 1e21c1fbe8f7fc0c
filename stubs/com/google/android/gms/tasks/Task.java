// Stand-in for Play services Tasks' Task (obfuscated names as called: p, k, l, f, d, b).
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

/** p() isSuccessful, k() getException, l() getResult; f/d/b add success/failure/complete listeners. */
public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    void complete(T value, Exception e) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = e;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) r.run();
    }

    private Task<T> whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                waiting.add(r);
                return this;
            }
        }
        r.run();
        return this;
    }

    public synchronized boolean p() { return complete && exception == null; }

    public synchronized Exception k() { return exception; }

    public synchronized T l() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public Task<T> f(OnSuccessListener<? super T> listener) {
        return whenComplete(() -> { if (p()) listener.onSuccess(result); });
    }

    public Task<T> d(OnFailureListener listener) {
        return whenComplete(() -> { if (exception != null) listener.onFailure(exception); });
    }

    @SuppressWarnings("unchecked")
    public Task<T> b(OnCompleteListener<? super T> listener) {
        return whenComplete(() -> ((OnCompleteListener<T>) listener).onComplete(this));
    }

    @SuppressWarnings("unchecked")
    public <R> Task<R> continueWith(Continuation<? super T, R> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(() -> {
            try {
                next.setResult(((Continuation<T, R>) continuation).then(this));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }
}
