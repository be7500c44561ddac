package com.google.firebase.ml.vision.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for Firebase ML Vision's FirebaseVisionImage (OCR, not served here): keeps the image
 * file; the recognizer hands it to tesseract, which fails the recognition when it cannot read it.
 */
public class FirebaseVisionImage {
    private final File file;

    private FirebaseVisionImage(File file) {
        this.file = file;
    }

    public static FirebaseVisionImage fromFilePath(Context context, Uri imageUri) {
        return new FirebaseVisionImage(new File(imageUri.getPath()));
    }

    /** The image file, for the stand-in's recognizer. */
    public File getFile() {
        return file;
    }
}
