// Stand-in for Firebase Remote Config's ConfigMetadataClient (a = its preferences, b = their lock).
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

public class ConfigMetadataClient {
    public final SharedPreferences a;
    public final Object b = new Object();

    public ConfigMetadataClient(SharedPreferences preferences) { a = preferences; }
}
