package com.google.firebase.ml.vision.text;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase ML Vision's FirebaseVisionTextRecognizer (OCR, not served here): on a
 * background thread it hands the image file to Debian's tesseract (hOCR with the symbols' boxes)
 * and builds the FirebaseVisionText from what tesseract reads; a file tesseract cannot read fails
 * the Task. The on-device recognizer reads English; the cloud one reads the languages of its hints
 * that tesseract has installed (English when none is).
 */
public class FirebaseVisionTextRecognizer implements Closeable {
    /** One hOCR element: its class, box (x0 y0 x1 y1), confidence (0..100) and a symbol's text. */
    private static final Pattern ELEMENT = Pattern.compile("class='(\\w+)'[^>]*?title=[\"'](?:x_)?bbox(?:es)?"
            + " (\\d+) (\\d+) (\\d+) (\\d+)(?:; x_w?conf ([\\d.]+))?[^>]*>([^<]*)");
    private static final Pattern LANGUAGE = Pattern.compile("lang='(\\w+)'");

    private final FirebaseVisionCloudTextRecognizerOptions options;
    private volatile boolean closed;

    /** Options null for the on-device recognizer. */
    public FirebaseVisionTextRecognizer(FirebaseVisionCloudTextRecognizerOptions options) {
        this.options = options;
    }

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        if (closed) return Tasks.forException(new IllegalStateException("The text recognizer is closed."));
        TaskCompletionSource<FirebaseVisionText> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                source.setResult(read(image.getFile()));
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }

    @Override
    public void close() throws IOException {
        closed = true;
    }

    private FirebaseVisionText read(File file) throws IOException, InterruptedException {
        List<FirebaseVisionText.TextBlock> blocks = new ArrayList<>();
        FirebaseVisionText.TextBlock block = null;
        FirebaseVisionText.Line line = null;
        FirebaseVisionText.Element element = null;
        String language = null;
        String hocr = tesseract(file.getPath(), "stdout", "-l", languages(), "-c", "hocr_char_boxes=1", "hocr");
        for (String row : hocr.split("\n")) {
            Matcher m = ELEMENT.matcher(row);
            if (!m.find()) continue;
            Rect box = new Rect(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                    Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
            Float confidence = m.group(6) == null ? null : Float.parseFloat(m.group(6)) / 100;
            switch (m.group(1)) {
                case "ocr_par":
                    Matcher lang = LANGUAGE.matcher(row);
                    language = lang.find() ? languageCode(lang.group(1)) : null;
                    break;
                case "ocr_line":
                case "ocr_header":
                case "ocr_caption":
                case "ocr_textfloat":
                    line = new FirebaseVisionText.Line(box);
                    block.parts.add(line);
                    break;
                case "ocrx_word":
                    element = new FirebaseVisionText.Element(box, confidence);
                    line.parts.add(element);
                    break;
                case "ocrx_cinfo":
                    element.parts.add(new FirebaseVisionText.Symbol(box, confidence, language, unescape(m.group(7))));
                    break;
                default: // ocr_carea and tesseract's other kinds of block
                    block = new FirebaseVisionText.TextBlock(box);
                    blocks.add(block);
            }
        }
        return new FirebaseVisionText(blocks);
    }

    /** tesseract's languages ("eng+deu"): the hints' three-letter codes that are installed, else eng. */
    private String languages() throws IOException, InterruptedException {
        Set<String> languages = new LinkedHashSet<>();
        if (options != null) {
            List<String> installed = Arrays.asList(tesseract("--list-langs").split("\n"));
            for (String hint : options.getLanguageHints()) {
                String language = Locale.forLanguageTag(hint).getISO3Language();
                // A hint tesseract lacks is dropped here, unlike the cloud service, which receives
                // every hint.
                if (installed.contains(language)) languages.add(language);
            }
        }
        return languages.isEmpty() ? "eng" : String.join("+", languages);
    }

    /** The two-letter code of one of tesseract's languages ("eng" gives "en"), else its own name. */
    private static String languageCode(String tesseractLanguage) {
        for (String code : Locale.getISOLanguages()) {
            if (new Locale(code).getISO3Language().equals(tesseractLanguage)) return code;
        }
        return tesseractLanguage;
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    private static String tesseract(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(Arrays.asList(args));
        command.add(0, "tesseract");
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Fails the task with IOException here, where Firebase fails it with FirebaseMLException.
        if (process.waitFor() != 0) throw new IOException("tesseract cannot read " + args[0]);
        return output;
    }
}
