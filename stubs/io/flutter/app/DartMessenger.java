package io.flutter.app;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Flutter engine's side of the channels (Flutter is not served here). There is
 * no Dart here: the start command and the tests play it, calling a channel as Dart would with
 * {@link #callFromDart} and reading what Java sent to Dart from {@link #sentToDart}.
 */
public class DartMessenger implements BinaryMessenger {

    /** One method call that Java sent to Dart on a channel. */
    public static class Message {
        public final String channel;
        public final MethodCall call;

        Message(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }

        @Override
        public String toString() {
            return channel + " " + call.method + " " + call.arguments;
        }
    }

    /** The answer that Java gave to one call from Dart. */
    public static class Reply implements MethodChannel.Result {
        public volatile boolean done;
        public volatile Object value;
        public volatile String errorCode;
        public volatile String errorMessage;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            done = true;
        }

        @Override
        public void notImplemented() {
            errorCode = "notImplemented";
            done = true;
        }

        @Override
        public String toString() {
            if (!done) return "(no reply)";
            return errorCode == null ? "success " + value : "error " + errorCode + ": " + errorMessage;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new TreeMap<>();

    public final List<Message> sentToDart = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        sentToDart.add(new Message(channel, call));
    }

    /** The channels that have a handler, in name order. */
    public List<String> channels() {
        return new ArrayList<>(handlers.keySet());
    }

    /** Calls a channel's handler as Dart would; the reply may come later, from any thread. */
    public Reply callFromDart(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            // As Flutter's engine does, a handler's exception answers an error, or is only logged
            // when the handler has answered already.
            try {
                handler.onMethodCall(new MethodCall(method, arguments), reply);
            } catch (RuntimeException e) {
                if (reply.done) {
                    Log.e("DartMessenger", "Failed to handle method call " + method, e);
                } else {
                    // The message here is e.toString(), which includes the class name. Flutter's
                    // MethodChannel sends e.getMessage().
                    reply.error("error", e.toString(), null);
                }
            }
        }
        return reply;
    }
}
