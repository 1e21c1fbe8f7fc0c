// Stand-in for Play services Tasks' Continuation (run by Task.continueWith).
package com.google.android.gms.tasks;

public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
