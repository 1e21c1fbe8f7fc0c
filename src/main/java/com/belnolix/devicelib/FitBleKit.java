package com.belnolix.devicelib;

import android.content.Context;

/**
 * Entry point of the library: the app hands it its Context once, before connecting devices.
 */
public class FitBleKit {
    private static Context context;

    public static void init(Context context) {
        FitBleKit.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
