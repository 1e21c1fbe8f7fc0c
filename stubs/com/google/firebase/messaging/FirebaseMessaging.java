package com.google.firebase.messaging;
// Stand-in (temporary, replaced by the full stand-in): gms Tasks / Firebase Messaging
public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() { return new FirebaseMessaging(); }
    public com.google.android.gms.tasks.Task<String> getToken() { return new com.google.android.gms.tasks.Task<>("tok"); }
}
