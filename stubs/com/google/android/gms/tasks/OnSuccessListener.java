package com.google.android.gms.tasks;
// Stand-in (temporary, replaced by the full stand-in): gms Tasks / Firebase Messaging
public interface OnSuccessListener<T> { void onSuccess(T t); }
