package com.google.firebase.ml.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

/**
 * Stand-in for Firebase ML Vision's FirebaseVisionText (OCR, not served here): the text read from
 * an image as blocks of lines of elements (words) of symbols, each with its bounding box,
 * confidence (0..1) and recognized languages. FirebaseVisionTextRecognizer builds it from what
 * tesseract reads.
 */
public class FirebaseVisionText {
    private final List<TextBlock> textBlocks;
    private final String text;

    FirebaseVisionText(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
        StringJoiner joined = new StringJoiner("\n");
        for (TextBlock block : textBlocks) {
            block.finish();
            joined.add(block.text);
        }
        this.text = joined.toString();
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    /**
     * One level of the text. A symbol carries its own text, confidence and language; the levels
     * above take theirs from the parts they hold (a word keeps the confidence tesseract gives it).
     */
    abstract static class Part<C extends Part<?>> {
        final List<C> parts = new ArrayList<>();
        final Set<String> languages = new LinkedHashSet<>();
        private final Rect boundingBox;
        private final String separator;
        Float confidence;
        String text;

        Part(Rect boundingBox, Float confidence, String separator) {
            this.boundingBox = boundingBox;
            this.confidence = confidence;
            this.separator = separator;
        }

        void finish() {
            if (parts.isEmpty()) return;
            StringJoiner joined = new StringJoiner(separator);
            float sum = 0;
            for (C part : parts) {
                part.finish();
                joined.add(part.text);
                sum += part.confidence;
                languages.addAll(part.languages);
            }
            text = joined.toString();
            if (confidence == null) confidence = sum / parts.size();
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        /**
         * Set for on-device text too in this stub, where Firebase gives null.
         */
        public Float getConfidence() {
            return confidence;
        }

        public List<RecognizedLanguage> getRecognizedLanguages() {
            List<RecognizedLanguage> recognizedLanguages = new ArrayList<>();
            for (String code : languages) recognizedLanguages.add(new RecognizedLanguage(code));
            return recognizedLanguages;
        }

        public String getText() {
            return text;
        }
    }

    public static class TextBlock extends Part<Line> {
        TextBlock(Rect boundingBox) {
            super(boundingBox, null, "\n");
        }

        public List<Line> getLines() {
            return parts;
        }
    }

    public static class Line extends Part<Element> {
        Line(Rect boundingBox) {
            super(boundingBox, null, " ");
        }

        public List<Element> getElements() {
            return parts;
        }
    }

    public static class Element extends Part<Symbol> {
        Element(Rect boundingBox, Float confidence) {
            super(boundingBox, confidence, "");
        }

        public List<Symbol> getSymbols() {
            return parts;
        }
    }

    public static class Symbol extends Part<Symbol> {
        Symbol(Rect boundingBox, Float confidence, String language, String text) {
            super(boundingBox, confidence, "");
            languages.add(language);
            this.text = text;
        }
    }
}
