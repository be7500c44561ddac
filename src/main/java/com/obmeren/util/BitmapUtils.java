package com.obmeren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG at the given quality (0 to 100).
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        // A failed write is only logged; the caller is not told.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e("BitmapUtils", "saveBitmap: " + path, e);
        }
    }

    /**
     * Decodes the image sampled down to about the given width; a camera photo is turned upright
     * from its EXIF orientation. Null when the file is not an image.
     */
    public static Bitmap decodeBitmap(String path, int width, boolean fromCamera) {
        // Orientation is read only for camera photos; other images are taken as stored.
        int degrees = fromCamera ? readOrientation(path) : 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Sampling is chosen against the width after rotation: for a 90 or 270 degree turn the
        // stored height becomes the width.
        int uprightWidth = degrees % 180 == 0 ? options.outWidth : options.outHeight;
        int sampleSize = 1;
        // Finds the largest power of two that keeps the width at or above the target: 4000 wide
        // for 1000 gives 4, which yields exactly 1000. A width of 0 or less means no limit.
        while (width > 0 && uprightWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        int decodedWidth = degrees % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        // Sampling only works in powers of two, so the rest is scaled here: 3000 wide for 1000
        // samples by 2 to 1500, then scales by 2/3.
        if (width > 0 && decodedWidth > width) {
            float scale = 1f * width / decodedWidth;
            matrix.postScale(scale, scale);
        }
        // Without rotation or scaling, the decoded bitmap is returned as it is and no copy is
        // made.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Mirrored and other orientations, a missing tag and an unreadable file all count as 0.
     */
    private static int readOrientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
