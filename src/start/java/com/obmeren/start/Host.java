package com.obmeren.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.flutter.app.DartMessenger;
import io.flutter.plugin.common.PluginRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs the app under Robolectric as the system would (the application from the manifest, then
 * its launcher activity) and plays the Dart side of the channels. Used by the start and the tests.
 */
public final class Host {

    public final Activity activity;

    public final DartMessenger messenger;

    private Host(Activity activity) {
        this.activity = activity;
        // The activity must implement PluginRegistry, and its messenger must be a DartMessenger,
        // whose record of what Java sent is read later.
        this.messenger = (DartMessenger) ((PluginRegistry) activity).registrarFor(Host.class.getName()).messenger();
    }

    /** Creates the manifest's launcher activity and takes it through to resumed. */
    public static Host launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so this starts whatever activity it names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return new Host(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls a channel as Dart would and runs the main looper until the reply comes or 10 s pass. */
    public DartMessenger.Reply call(String channel, String method, Object arguments) {
        // The reply may come from a background thread posting to the main looper, so the looper is
        // idled with short real sleeps in between; the timeout uses the wall clock. A reply not
        // done after 10 s is returned as it stands.
        DartMessenger.Reply reply = messenger.callFromDart(channel, method, arguments);
        long end = System.currentTimeMillis() + 10_000;
        while (!reply.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(5);
        }
        // One last idle so that work posted along with the reply also runs.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** Runs the main looper forward by that much simulated time while background threads work. */
    public void settle(long millis) {
        // Runs in steps of 50 ms of simulated time, the last one shorter: 120 ms runs as 50, 50,
        // 20. The real 5 ms sleep between steps lets other threads post their work.
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - passed)));
            pause(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /** JSON as Flutter's codec hands it to Java: HashMap, ArrayList, Integer, Long, Double, Boolean, String. */
    public static Object json(String text) {
        try {
            return fromJson(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("not JSON: " + text, e);
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        // Whole numbers that fit an int become Integer and larger ones stay Long, as the codec
        // does: 5 gives Integer, 3000000000 stays Long.
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
            return ((Long) value).intValue();
        }
        // JSON null becomes Java null.
        return value == JSONObject.NULL ? null : value;
    }
}
