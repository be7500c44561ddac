package com.obmeren.plugins.pdf;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.itextpdf.text.pdf.PdfReader;
import com.obmeren.start.Host;

import io.flutter.app.DartMessenger;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PdfPluginTest {
    private Host host;
    private File dir;

    @Before
    public void setUp() {
        host = Host.launch();
        dir = host.activity.getCacheDir();
    }

    private String jpeg(String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private DartMessenger.Reply imgs2Pdf(int pageType, int pageMarginType, String second) throws Exception {
        return host.call("plugins.obmeren.com/pdf", "imgs2Pdf", Map.of("paths", new ArrayList<>(List.of(jpeg("w.jpg", 400, 200), second)),
                "path", dir + "/o.pdf", "pageType", pageType, "pageMarginType", pageMarginType));
    }

    /** A 2:1 and a 1:3 image: two pages, each image centred and fitted inside the margins (mm). */
    private void check(int pageType, int pageMarginType, float width, float height, float side, float topBottom) throws Exception {
        assertEquals(true, imgs2Pdf(pageType, pageMarginType, jpeg("t.jpg", 100, 300)).value);
        PdfReader reader = new PdfReader(dir + "/o.pdf");
        assertEquals(2, reader.getNumberOfPages());
        // Margins are in mm and taken off both sides, so 144/25.4 is twice 72 points per inch.
        // 12.7 mm gives 72 points, so A4's 595 by 842 leaves 523 by 770.
        float w = width - side * 144 / 25.4f, h = height - topBottom * 144 / 25.4f;
        // The 2:1 image fills the width and the 1:3 image fills the height: 523 by 261.5 and 256.7
        // by 770 on A4.
        float[][] sizes = {{w, w / 2}, {h / 3, h}};
        for (int page = 1; page <= 2; page++) {
            // "q q width 0 0 height x y cm /img Do Q"
            String[] cm = new String(reader.getPageContent(page)).split("\\s+");
            float[] actual = {reader.getPageSize(page).getWidth(), reader.getPageSize(page).getHeight(),
                    Float.parseFloat(cm[2]), Float.parseFloat(cm[5]), Float.parseFloat(cm[6]), Float.parseFloat(cm[7])};
            float[] size = sizes[page - 1];
            // Expected offsets centre the image on the page; the tolerance of 0.1 point absorbs
            // float rounding.
            assertArrayEquals(new float[] {width, height, size[0], size[1], (width - size[0]) / 2, (height - size[1]) / 2}, actual, 0.1f);
        }
    }

    @Test
    public void imgs2PdfMakesAPagePerImageOrAnswersAnError() throws Exception {
        check(1, 9, 595, 842, 12.7f, 12.7f);
        Files.write(new File(dir, "t.txt").toPath(), "text".getBytes());
        // A text file in place of an image fails the whole call with IOException.
        assertEquals("IOException", imgs2Pdf(1, 7, dir + "/t.txt").errorCode);
    }

    @Test
    public void pageAndMarginTypesGiveTheirSizes() throws Exception {
        check(0, 7, 842, 1191, 0, 0);
        check(2, 8, 420, 595, 31.8f, 25.4f);
        // An unknown margin type gives no margin.
        check(3, 99, 498, 708, 0, 0);
        check(4, 9, 612, 792, 12.7f, 12.7f);
        check(5, 7, 612, 1008, 0, 0);
        check(6, 8, 522, 756, 31.8f, 25.4f);
        // An unknown page type gives the 595 by 842 of page type 1.
        check(99, 9, 595, 842, 12.7f, 12.7f);
    }
}
