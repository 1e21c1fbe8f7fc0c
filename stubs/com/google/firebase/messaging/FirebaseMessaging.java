// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the install's push token.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    /** A random token made once per install and kept in the app's preferences (in memory when no app runs). */
    public synchronized Task<String> getToken() {
        Application app = ActivityThread.currentApplication();
        SharedPreferences prefs = app == null ? null
                : app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String kept = prefs == null ? token : prefs.getString("token", null);
        if (kept == null) {
            kept = UUID.randomUUID().toString();
            if (prefs != null) prefs.edit().putString("token", kept).apply();
        }
        if (prefs == null) token = kept;
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(kept);
        return source.getTask();
    }
}
