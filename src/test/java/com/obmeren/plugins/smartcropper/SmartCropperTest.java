package com.obmeren.plugins.smartcropper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.obmeren.start.Host;

import io.flutter.app.DartMessenger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmartCropperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    static final int R = Color.RED, G = Color.GREEN, B = Color.BLUE, Y = Color.YELLOW;
    /**
     * Fractions near the corners, in the order top left, top right, bottom right, bottom left.
     */
    static final float[] CORNERS = {.1f, .1f, .9f, .1f, .9f, .9f, .1f, .9f};
    /**
     * JUnit makes a new instance per test, so each test launches its own host.
     */
    final Host host = Host.launch();
    DartMessenger.Reply reply;
    Intent started;
    CropActivity crop;
    Point[] full;

    /** Two JPEGs in coloured quarters: red top left, green top right, blue bottom right, yellow. */
    List<String> images() throws Exception {
        return List.of(jpeg("wide", 400, 200), jpeg("tall", 200, 300));
    }

    /** In a folder of its own name, which the saved file's new name must leave alone. */
    String jpeg(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        for (int i = 0; i < 4; i++) {
            p.setColor(new int[]{R, G, B, Y}[i]);
            // Origins by i: 0 at (0,0), 1 at (w/2,0), 2 at (w/2,h/2), 3 at (0,h/2), for red,
            // green, blue and yellow.
            int x = (i + 1) / 2 % 2 * w / 2, y = i / 2 * h / 2;
            new Canvas(b).drawRect(x, y, x + w / 2, y + h / 2, p);
        }
        // The path reads e.g. .../wide/wide.jpg.
        File f = new File(tmp.newFolder(name), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f.getPath();
    }

    void open(String path, boolean camera) {
        reply = host.messenger.callFromDart("plugins.obmeren.com/smart_cropper", "crop", Host.json(
                "{\"options\": {\"path\": \"" + path + "\", \"fromCamera\": " + camera + "}}"));
        started = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // Robolectric does not launch the started activity, so it is built here from the same
        // intent.
        crop = Robolectric.buildActivity(CropActivity.class, started).setup().get();
        host.settle(100);
        // The crop points covering the whole image, in image pixels: full[2] is the bottom right,
        // so its x and y are the width and height.
        full = crop.cropView.getFullImgCropPoints();
    }

    /** Lets the crop screen finish, hands its result to MainActivity and gives Dart's answer. */
    Object answer() {
        // Saving can finish the screen later; this waits at most 100 times 50 ms.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            host.settle(50);
        }
        // Hands the crop screen's result to MainActivity, as the system would.
        shadowOf(host.activity).receiveResult(started, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(reply.done);
        return reply.value;
    }

    Bitmap saved() {
        return BitmapFactory.decodeFile((String) ((Map<?, ?>) answer()).get("path"));
    }

    /** Back; with a choice given, the save-changes dialog must open and gets that choice. */
    void back(Boolean save) {
        crop.backButton.performClick();
        ShadowActivity.IntentForResult d = shadowOf(crop).getNextStartedActivityForResult();
        // The dialog opens exactly when a choice is given.
        assertEquals(save == null, d == null);
        if (save != null) {
            SaveChangeDialogActivity dialog = Robolectric.buildActivity(SaveChangeDialogActivity.class, d.intent).setup().get();
            (save ? dialog.saveView : dialog.cancelView).performClick();
            shadowOf(crop).receiveResult(d.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        }
    }

    void drag(float x0, float y0, float x1, float y1) {
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            boolean down = a == MotionEvent.ACTION_DOWN;
            crop.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, down ? x0 : x1, down ? y0 : y1, 0));
        }
    }

    /** The colours at these fractions (x, y) of the bitmap's size, by the top bit of each channel. */
    static void assertColors(Bitmap b, float[] at, int... colors) {
        for (int i = 0; i < colors.length; i++) {
            int c = b.getPixel((int) (at[2 * i] * b.getWidth()), (int) (at[2 * i + 1] * b.getHeight()));
            // Only the top bit of each channel is compared, so JPEG colour drift cannot flip a
            // result.
            assertEquals("point " + i, colors[i] & 0x808080, c & 0x808080);
        }
    }

    static int center(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void cropSavesTheQuadrilateralStraightened() throws Exception {
        for (String path : images()) {
            open(path, false);
            int w = full[2].x, h = full[2].y;
            // A leaning parallelogram: the middle of the image runs across it from a third to two thirds.
            Point[] quad = {new Point(w * 3 / 10, h / 10), new Point(w * 9 / 10, h / 10),
                    new Point(w * 7 / 10, h * 9 / 10), new Point(w / 10, h * 9 / 10)};
            crop.cropView.setCropPoints(quad);
            crop.saveButton.performClick();
            Bitmap out = saved();
            // The width is the top edge's length: 240 for the 400 by 200 image.
            assertEquals(quad[1].x - quad[0].x, out.getWidth());
            // The height is the slanted left side's length: hypot(80, 160) rounds to 179 for the
            // wide image.
            assertEquals(Math.round(Math.hypot(quad[0].x - quad[3].x, quad[3].y - quad[0].y)), out.getHeight());
            assertColors(out, new float[]{.2f, .05f, .55f, .05f, .55f, .95f, .8f, .95f}, R, G, Y, B);
            // After a save, the source file is gone.
            assertFalse(new File(path).exists());
        }
    }

    @Test
    public void rotateTurnsTheSavedImageAndResetUndoes() throws Exception {
        for (String path : images()) {
            open(path, false);
            crop.rotateButton.performClick();
            crop.rotateButton.performClick();
            crop.cropView.setCropPoints(new Point[]{new Point(5, 5), full[1], full[2], full[3]});
            // Reset undoes both turns and the moved point together.
            crop.resetButton.performClick();
            assertEquals(0, crop.cropView.getRotation(), 0);
            assertArrayEquals(full, crop.cropView.getCropPoints());
            crop.rotateButton.performClick();
            assertEquals(90, crop.cropView.getRotation(), 0);
            crop.saveButton.performClick();
            Bitmap out = saved();
            // A quarter turn swaps width and height.
            assertEquals(full[2].y, out.getWidth());
            assertEquals(full[2].x, out.getHeight());
            // Yellow comes to the top left and red to the top right: the turn is clockwise.
            assertColors(out, CORNERS, Y, R, G, B);
        }
    }

    @Test
    public void cropButtonTogglesTheWholeImage() throws Exception {
        for (String path : images()) {
            open(path, false);
            Point[] quad = {new Point(9, 9), full[1], new Point(full[2].x - 9, full[2].y - 9), full[3]};
            crop.cropView.setCropPoints(quad);
            crop.cropButton.performClick();
            assertArrayEquals(full, crop.cropView.getCropPoints());
            // The icon's centre colour tells the whole-image state from the quadrilateral state.
            assertEquals(0xFFFF9800, center(((BitmapDrawable) crop.cropButton.getDrawable()).getBitmap()));
            crop.cropButton.performClick();
            // The second click restores the quadrilateral set before the first.
            assertArrayEquals(quad, crop.cropView.getCropPoints());
            assertEquals(0xFF2196F3, center(((BitmapDrawable) crop.cropButton.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void filterButtonShowsSevenFiltersAndOneAppliesToTheImage() throws Exception {
        for (String path : images()) {
            open(path, false);
            Bitmap shown = ((BitmapDrawable) crop.cropView.getDrawable()).getBitmap();
            crop.filterButton.performClick();
            host.settle(100);
            assertEquals(View.VISIBLE, crop.filterList.getVisibility());
            assertEquals(7, crop.filterList.getAdapter().getItemCount());
            crop.filterList.findViewHolderForAdapterPosition(2).itemView.performClick();
            // Picking position 2 selects it and deselects position 0.
            assertTrue(crop.filters.get(2).isSelected());
            assertFalse(crop.filters.get(0).isSelected());
            Bitmap filtered = ((BitmapDrawable) crop.cropView.getDrawable()).getBitmap();
            // The filter gives a new bitmap of the same width.
            assertNotSame(shown, filtered);
            assertEquals(shown.getWidth(), filtered.getWidth());
        }
    }

    @Test
    public void backAsksToSaveOnlyAfterAMoveOrForACameraPhoto() throws Exception {
        for (String path : images()) {
            open(path, false);
            // With no move and no camera photo, back closes without asking and answers an empty
            // map.
            back(null);
            assertEquals(Map.of(), answer());
            open(path, true);
            // A camera photo asks even when unchanged; declining answers an empty map.
            back(false);
            assertEquals(Map.of(), answer());
            open(path, false);
            // The top-left corner is dragged to a quarter of the width and half the height. The
            // saved image keeps the other three corners' colours.
            drag(0, 0, crop.cropView.getWidth() / 4f, crop.cropView.getHeight() / 2f);
            back(true);
            assertColors(saved(), new float[]{.9f, .1f, .9f, .9f, .1f, .9f}, G, B, Y);
        }
    }

    @Test
    public void cropAndPointComparisonRules() throws Exception {
        String path = images().get(0);
        open(path, false);
        // A point dragged to the middle and then far outside comes back to its corner: no change.
        float cx = crop.cropView.getWidth() / 2f, cy = crop.cropView.getHeight() / 2f;
        drag(0, 0, cx, cy);
        assertNotEquals(full[0], crop.cropView.getCropPoints()[0]);
        drag(cx, cy, -500, -500);
        assertArrayEquals(full, crop.cropView.getCropPoints());
        back(null);
        assertEquals(Map.of(), answer());
        // A quadrilateral with no width saves nothing and leaves the image.
        open(path, false);
        // All four points have x 50, so the quadrilateral has no width.
        crop.cropView.setCropPoints(new Point[]{new Point(50, 0), new Point(50, 0), new Point(50, 9), new Point(50, 9)});
        crop.saveButton.performClick();
        assertEquals(Map.of(), answer());
        assertTrue(new File(path).exists());
        // A turn alone is a change: it asks, and saves the turned image.
        open(path, false);
        crop.rotateButton.performClick();
        back(true);
        // Only a quarter turn was made, so the saved width is the original height.
        assertEquals(full[2].y, saved().getWidth());
    }
}
