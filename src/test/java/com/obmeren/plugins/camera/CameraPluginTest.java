package com.obmeren.plugins.camera;

import static android.app.Activity.*;
import static android.provider.MediaStore.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;

import com.obmeren.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraPluginTest {

    @Test
    public void takePictureAnswersThePathOrNothingWhenCancelled() throws Exception {
        Host host = Host.launch();
        String path = host.activity.getCacheDir() + "/photo.jpg";
        // Both passes share one host; the photo from the OK pass must survive the cancelled one.
        for (int resultCode : new int[] {RESULT_OK, RESULT_CANCELED}) {
            var reply = host.messenger.callFromDart("plugins.obmeren.com/camera", "takePicture", Map.of("path", path));
            Intent camera = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(ACTION_IMAGE_CAPTURE, camera.getAction());
            // The camera app needs write permission on the output URI to store the photo.
            assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
            if (resultCode == RESULT_OK) {
                // The camera app writes its photo to the URI it was given.
                try (OutputStream out = host.activity.getContentResolver().openOutputStream(camera.getParcelableExtra(EXTRA_OUTPUT))) {
                    Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            // A cancelled result carries no data, as the camera app would return.
            shadowOf(host.activity).receiveResult(camera, resultCode, null);
            host.settle(50);
            // A cancel answers an empty map, not null.
            assertEquals(resultCode == RESULT_OK ? Map.of("path", path) : Map.of(), reply.value);
        }
        // The cancelled pass left the first photo in place: its width is still 64.
        assertEquals(64, BitmapFactory.decodeFile(path).getWidth());
    }
}
