package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Stand-in for the file Flutter's tool generates from the Dart side's plugin list. The Dart side
 * is not in this repository, so it has no plugins to register.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(PluginRegistry registry) {
    }
}
