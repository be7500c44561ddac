package com.obmeren.plugins.multiimagepicker;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;

import com.obmeren.plugins.platform.IntentUtils;
import com.obmeren.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiImagePickerPluginTest {

    @Test
    public void pickImagesAnswersCopiesOrNoneWhenCancelled() throws Exception {
        Host host = Host.launch();
        // The gallery gives two images, by a content URI and a file URI.
        Uri[] uris = new Uri[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(host.activity.getFilesDir(), i + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                // Widths 30 and 31 tell the two images apart, so the answer's order can be
                // checked.
                Bitmap.createBitmap(30 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            uris[i] = i == 0 ? IntentUtils.getUri(host.activity, file) : Uri.fromFile(file);
        }
        Intent data = new Intent();
        // Both URIs go in the ClipData, as a multiple pick returns them.
        data.setClipData(ClipData.newRawUri(null, uris[0]));
        data.getClipData().addItem(new ClipData.Item(uris[1]));
        for (int resultCode : new int[] {RESULT_OK, RESULT_CANCELED}) {
            var reply = host.messenger.callFromDart("plugins.obmeren.com/multi_image_picker", "pickImages", null);
            Intent gallery = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT + " image/* true",
                    gallery.getAction() + " " + gallery.getType() + " " + gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
            // A cancel returns null data, as the gallery would.
            shadowOf(host.activity).receiveResult(gallery, resultCode, resultCode == RESULT_OK ? data : null);
            host.settle(50);
            List<?> paths = (List<?>) reply.value;
            // A cancel answers an empty list, not null; size() would throw on null.
            assertEquals(resultCode == RESULT_OK ? 2 : 0, paths.size());
            for (int i = 0; i < paths.size(); i++) {
                // Each answered path is a readable copy in pick order: path i decodes to width 30
                // + i.
                assertEquals(30 + i, BitmapFactory.decodeFile(paths.get(i).toString()).getWidth());
            }
        }
    }
}
