package com.google.android.gms.tasks;
// Stand-in (temporary, replaced by the full stand-in): gms Tasks / Firebase Messaging
public class Task<T> {
    T r; public Task(T r) { this.r = r; }
    public Task<T> f(OnSuccessListener<? super T> l) { l.onSuccess(r); return this; }
}
