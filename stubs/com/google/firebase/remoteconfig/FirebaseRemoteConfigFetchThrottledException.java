// Stand-in for Firebase Remote Config's FirebaseRemoteConfigFetchThrottledException.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigFetchThrottledException extends Exception {
    public FirebaseRemoteConfigFetchThrottledException(String message) { super(message); }
}
