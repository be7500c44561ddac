package com.google.firebase.ml.vision.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase ML Vision's cloud text recognizer options (OCR, not served here): the
 * language hints, which the recognizer passes on to tesseract.
 */
public class FirebaseVisionCloudTextRecognizerOptions {
    private final List<String> languageHints;

    private FirebaseVisionCloudTextRecognizerOptions(List<String> languageHints) {
        this.languageHints = languageHints;
    }

    public List<String> getLanguageHints() {
        return languageHints;
    }

    public static class Builder {
        private List<String> languageHints = new ArrayList<>();

        public Builder setLanguageHints(List<String> languageHints) {
            this.languageHints = languageHints;
            return this;
        }

        public FirebaseVisionCloudTextRecognizerOptions build() {
            return new FirebaseVisionCloudTextRecognizerOptions(languageHints);
        }
    }
}
