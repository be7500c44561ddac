package com.obmeren.start;

import android.content.BroadcastReceiver;

import com.norvefen.rule.SdkManager;
import com.norvefen.server.SdkServer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Runs before Robolectric creates the application: starts the ad SDK's server stand-in, which the
 * application's start fetches the strategy from. Robolectric keeps one class loader for all runs
 * where a device starts a fresh process for each launch, so the receivers that the SDK keeps in
 * static fields, registered with the earlier application, are dropped here.
 */
public class ServerPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Started before the application exists, because the application's start fetches from it.
        SdkServer.start();
        try {
            // Only the static BroadcastReceiver fields of SdkManager are cleared, so they start
            // empty for the new application; its other statics keep their values across runs.
            for (Field field : SdkManager.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && BroadcastReceiver.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
