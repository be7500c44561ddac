/*
 * Holds the process-wide Application in a static field; it stays null until setApplication runs,
 * which SdkManager.initSdk does first.
 */
package com.norvefen.app;

import android.app.Application;

/**
 * Application上下文
 *
 */

public class AppContext {

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }
}
