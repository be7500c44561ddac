package com.obmeren;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.norvefen.core.SdkCore;
import com.norvefen.rule.SdkManager;

import io.flutter.app.FlutterApplication;

public class App extends FlutterApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate runs, so classes in
        // secondary dex files can load on pre-21 devices.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The core SDK is registered before the ad SDK starts, and unregistered in onTerminate.
        SdkCore.getInstance().register(this);
        initAds();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SdkCore.getInstance().unregister(this);
    }

    private void initAds() {
        SdkManager.SdkBuilder sdkInfoBuilder = new SdkManager.SdkBuilder();
        sdkInfoBuilder
                .withMediationAppId("")
                .build().initSdk(this,
                        "YOUR_APP_ID",
                        "YOUR_APP_KEY",
                        "YOUR_APP_SECRET"
                );
    }
}
