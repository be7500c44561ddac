package com.obmeren.plugins.platform;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;

import com.obmeren.start.Host;

import io.flutter.app.DartMessenger;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginTest {
    private static final String CHANNEL = "plugins.obmeren.com/android";
    private Host host;
    private Intent intent;

    @Before
    public void setUp() {
        host = Host.launch();
    }

    private File jpeg(String name) throws Exception {
        // 20000 random opaque pixels fill the 200 by 100 bitmap. Noise keeps each lower JPEG
        // quality clearly smaller, and seed 1 makes it repeatable.
        int[] noise = new Random(1).ints(20000).map(c -> c | 0xff000000).toArray();
        File file = new File(host.activity.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 leaves room for each smaller copy to compress further.
            Bitmap.createBitmap(noise, 200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    // These methods answer null once the activity is started.
    private String started(String method, Map<String, Object> args) {
        DartMessenger.Reply reply = host.call(CHANNEL, method, args);
        assertTrue(reply.done && reply.errorCode == null && reply.value == null);
        // Activities are started from the Application, which is why FLAG_ACTIVITY_NEW_TASK must be
        // set.
        intent = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertTrue((intent.getFlags() & FLAG_ACTIVITY_NEW_TASK) != 0);
        boolean granted = (intent.getFlags() & FLAG_GRANT_READ_URI_PERMISSION) != 0;
        // granted shows whether the other app may read the URI in the data or stream.
        return intent.getAction() + " " + intent.getData() + " " + intent.getType() + " " + intent.getStringExtra(EXTRA_TEXT) + " " + granted;
    }

    @Test
    public void createImageWritesThreeJpegsOrAnswersAnError() throws Exception {
        // Folder and file share the name; only the file gets the suffix.
        File dir = host.activity.getCacheDir();
        String dest = dir + "/" + dir.getName() + ".jpg";
        assertEquals(true, host.call(CHANNEL, "createImage", Map.of("oriPath", jpeg("o.jpg").getPath(), "destPath", dest)).value);
        long previous = Long.MAX_VALUE;
        for (String suffix : new String[] {"", "-medium", "-small"}) {
            // Each suffix goes before ".jpg", e.g. "cache.jpg" becomes "cache-medium.jpg".
            File file = new File(dest.replace(".jpg", suffix + ".jpg"));
            // All three copies keep the full 200 px width; only their byte size must shrink, in
            // this order.
            assertEquals(200, BitmapFactory.decodeFile(file.getPath()).getWidth());
            assertTrue(file.length() < previous);
            previous = file.length();
        }
        // A source path that does not exist answers the error code createImageError.
        assertEquals("createImageError", host.call(CHANNEL, "createImage", Map.of("oriPath", dest + "x", "destPath", dest)).errorCode);
    }

    @Test
    public void intentMethodsStartTheirActivities() throws Exception {
        assertEquals(ACTION_VIEW + " https://a.org null null false", started("openBrowser", Map.of("url", "https://a.org")));
        assertEquals(ACTION_VIEW + " market://details?id=a.org null null false", started("openGooglePlay", Map.of("packageName", "a.org")));
        assertEquals(ACTION_SENDTO + " mailto:me@a.org null Hi false", started("feedback", Map.of("email", "me@a.org", "text", "Hi")));
        File a = jpeg("a.jpg"), b = jpeg("b.pdf");
        assertEquals(ACTION_SEND_MULTIPLE + " null */* null true", started("share", Map.of("paths", new ArrayList<>(List.of(a.getPath(), b.getPath())))));
        List<Uri> uris = intent.getParcelableArrayListExtra(EXTRA_STREAM);
        File[] files = {a, b};
        for (int i = 0; i < 2; i++) {
            // The other app reads the file through the URI.
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), host.activity.getContentResolver().openInputStream(uris.get(i)).readAllBytes());
        }
        // openPdf gives the PDF the same URI that share gave it.
        assertEquals(ACTION_VIEW + " " + uris.get(1) + " application/pdf null true", started("openPdf", Map.of("path", b.getPath())));
    }

    @Test
    public void getPackageInfoAnswersItsMapOrNoActivity() {
        // The version fields come from the app's own package info.
        assertEquals(Map.of("packageName", host.activity.getPackageName(), "versionCode", 10, "versionName", "1.0.9"),
                host.call(CHANNEL, "getPackageInfo", null).value);
        // A registrar whose activity() is null.
        DartMessenger messenger = new DartMessenger();
        // The proxy answers null for every method but messenger, so activity() is null.
        AndroidPlugin.registerWith((Registrar) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Registrar.class},
                (proxy, method, args) -> method.getName().equals("messenger") ? messenger : null));
        // Registration still succeeds, and the call answers no_activity.
        assertEquals("no_activity", messenger.callFromDart(CHANNEL, "getPackageInfo", null).errorCode);
    }
}
