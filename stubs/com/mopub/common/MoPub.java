package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for MoPub's SDK entry point (ad service, not served here): the SDK starts not
 * initialized in each process and, like the real SDK's network set-up, becomes initialized a
 * moment later on the main thread, then tells the listener.
 */
public class MoPub {

    private static final long INIT_DELAY_MS = 500;

    private static volatile boolean sdkInitialized;

    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        sdkInitialized = false;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            sdkInitialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        }, INIT_DELAY_MS);
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }
}
