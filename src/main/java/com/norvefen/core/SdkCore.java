package com.norvefen.core;

import android.app.Application;

/**
 * SDK核心: 持有注册进来的Application
 */

public class SdkCore {

    private Application application;

    public static SdkCore getInstance() {
        return SdkCoreHolder.instance;
    }

    public void register(Application application) {
        this.application = application;
    }

    public void unregister(Application application) {
        if (this.application == application) {
            this.application = null;
        }
    }

    private static class SdkCoreHolder {
        private static final SdkCore instance = new SdkCore();
    }

}
