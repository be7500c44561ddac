package com.mopub.common;

/** Stand-in for MoPub's init callback (ad service, not served here): told once the SDK is ready. */
public interface SdkInitializationListener {

    void onInitializationFinished();
}
