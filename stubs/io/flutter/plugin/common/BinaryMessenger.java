package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's BinaryMessenger (Flutter is not served here): it carries method calls
 * between Dart and Java, already decoded rather than as bytes.
 */
public interface BinaryMessenger {

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call);
}
