package io.flutter.app;

import android.app.Application;

/**
 * Stand-in for the Flutter embedding's FlutterApplication (Flutter is not served here): the
 * application class a Flutter app extends. The engine it would start is not part of this host.
 */
public class FlutterApplication extends Application {
}
