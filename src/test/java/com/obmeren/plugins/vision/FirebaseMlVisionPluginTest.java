package com.obmeren.plugins.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.obmeren.start.Host;

import io.flutter.app.DartMessenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMlVisionPluginTest {
    private Host host;
    private File image;

    @Before
    public void setUp() throws Exception {
        host = Host.launch();
        // assertRead depends on these values: size-90 text drawn from x 40 on baseline 160, black
        // by Paint's default, on white.
        Bitmap bitmap = Bitmap.createBitmap(900, 260, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(90);
        canvas.drawText("HELLO SCAN", 40, 160, paint);
        image = new File(host.activity.getCacheDir(), "text.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The path enters the JSON unescaped, so it must hold no quote or backslash; options must be
     * JSON itself.
     */
    private DartMessenger.Reply recognize(File file, String options) {
        return host.call("plugins.obmeren.com/firebase_ml_vision", "TextRecognizer#processImage",
                Host.json("{\"path\": \"" + file + "\", \"options\": " + options + "}"));
    }

    /**
     * A missing key or an empty list throws, which fails the test.
     */
    private static Map<String, Object> first(Map<String, Object> map, String key) {
        return ((List<Map<String, Object>>) map.get(key)).get(0);
    }

    /** The text, and each level with its fields; the word's box is where the text was drawn. */
    private static void assertRead(DartMessenger.Reply reply) {
        // Passes only when errorCode is null; errorMessage becomes the failure text.
        assertNull(reply.errorMessage, reply.errorCode);
        Map<String, Object> text = (Map<String, Object>) reply.value;
        assertEquals("HELLO SCAN", text.get("text"));
        Map<String, Object> block = first(text, "blocks");
        Map<String, Object> line = first(block, "paragraphs");
        Map<String, Object> word = first(line, "words");
        Map<String, Object> symbol = first(word, "symbols");
        for (Map<String, Object> part : Arrays.asList(block, line, word, symbol)) {
            assertTrue(part.keySet().containsAll(Arrays.asList("left", "top", "width", "height", "points")));
            double confidence = (Double) part.get("confidence");
            assertTrue(confidence > 0.5 && confidence <= 1);
            assertEquals("en", first(part, "recognizedLanguages").get("languageCode"));
        }
        assertEquals("HELLO", word.get("text"));
        assertEquals("H", symbol.get("text"));
        // Left is a little right of x 40, about 50; top is baseline 160 less about 65 for the
        // capitals, so 95; 10 pixels of slack either way.
        assertEquals(50, (Double) word.get("left"), 10);
        assertEquals(160 - 65, (Double) word.get("top"), 10);
        assertTrue((Double) symbol.get("width") < (Double) word.get("width"));
    }

    @Test
    public void readsTheTextOnDevice() {
        assertRead(recognize(image, "{\"modelType\": \"onDevice\"}"));
    }

    @Test
    public void readsTheTextInTheCloudWithLanguageHints() {
        assertRead(recognize(image, "{\"modelType\": \"cloud\", \"languageHints\": [\"en\", \"fr\"]}"));
    }

    @Test
    public void aFileThatIsNotAnImageAnswersAnError() throws Exception {
        File file = new File(host.activity.getCacheDir(), "note.png");
        Files.write(file.toPath(), "not an image".getBytes());
        // Text bytes under a .png name must come back as the error code, not as a thrown
        // exception.
        assertEquals("textRecognizerError", recognize(file, "{\"modelType\": \"onDevice\"}").errorCode);
    }

    /** Equal options reuse the recognizer; changed options close it and build a new one. */
    @Test
    public void changedOptionsCloseTheRecognizer() throws Exception {
        // The private field is read by name, so renaming it breaks this test.
        Field field = TextRecognizer.class.getDeclaredField("recognizer");
        field.setAccessible(true);
        recognize(image, "{\"modelType\": \"cloud\", \"languageHints\": [\"en\"]}");
        Object cloud = field.get(TextRecognizer.instance);
        assertRead(recognize(image, "{\"modelType\": \"cloud\", \"languageHints\": [\"en\"]}"));
        assertSame(cloud, field.get(TextRecognizer.instance));

        assertRead(recognize(image, "{\"modelType\": \"onDevice\"}"));
        assertNotSame(cloud, field.get(TextRecognizer.instance));
        FirebaseVisionImage visionImage = FirebaseVisionImage.fromFilePath(host.activity, Uri.fromFile(image));
        // The stub fails a closed recognizer's task at once, so getException is set without
        // waiting.
        assertNotNull(((FirebaseVisionTextRecognizer) cloud).processImage(visionImage).getException());
    }
}
