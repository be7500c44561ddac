package com.google.firebase.ml.vision.text;

/** Stand-in for Firebase ML Vision's RecognizedLanguage (OCR, not served here): a language code. */
public class RecognizedLanguage {
    private final String languageCode;

    RecognizedLanguage(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
