package com.appsflyer;

import android.app.Application;

/**
 * Stand-in for the attribution SDK (not served here), under the obfuscated names the code calls:
 * {@code c()} gives the single instance, which keeps the keys and the application it is given.
 * Nothing is sent anywhere.
 */
public class p {

    private static final p instance = new p();

    public String appKey;

    public String appId;

    public String devKey;

    public Object listener;

    public Application application;

    public static p c() {
        return instance;
    }

    public void a(String appKey) {
        this.appKey = appKey;
    }

    public void b(String appId) {
        this.appId = appId;
    }

    public void a(String devKey, Object listener) {
        this.devKey = devKey;
        this.listener = listener;
    }

    public void a(Application application) {
        this.application = application;
    }

}
