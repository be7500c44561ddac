/*
 * Runs Firebase ML text recognition on an image and returns the result to Flutter as nested maps
 * and lists. The one shared instance keeps the last recognizer together with the options it was
 * built from. A call with equal options reuses that recognizer, while different options close it
 * and build a new one, on-device or cloud according to modelType. The success listener walks
 * blocks, lines, elements and symbols, fills each map through putElementFields, and answers the
 * Result once; a failure answers with an error instead.
 */
package com.obmeren.plugins.vision;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionCloudTextRecognizerOptions;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.google.firebase.ml.vision.text.RecognizedLanguage;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextRecognizer {
  private TextRecognizer() {}

  /**
   * The private constructor leaves this as the only instance, so every call shares the cached
   * recognizer and options.
   */
  static final TextRecognizer instance = new TextRecognizer();

  /**
   * Holds the options the current recognizer was built from, compared with equals on each call.
   */
  private Map<String, Object> options;
  private FirebaseVisionTextRecognizer recognizer;

  /**
   * A non-empty languageHints list is passed to the cloud builder, while a missing or empty list
   * leaves the builder at its defaults. The unchecked cast assumes the channel sent a list of
   * strings.
   */
  private FirebaseVisionCloudTextRecognizerOptions buildOptions(Map<String, Object> optionsData) {

    List<String> languageHints = (List<String>) optionsData.get("languageHints");
    FirebaseVisionCloudTextRecognizerOptions.Builder optionsBuilder;
    if (languageHints != null && !languageHints.isEmpty()) {
      optionsBuilder = new FirebaseVisionCloudTextRecognizerOptions.Builder()
          .setLanguageHints(languageHints);
    } else {
      optionsBuilder = new FirebaseVisionCloudTextRecognizerOptions.Builder();
    }
    return optionsBuilder.build();
  }

  /**
   * Fills one level of the result: left, top, width and height only when a box exists, confidence
   * as a double or null, corner points as [x, y] pairs, language codes and text. The callers here
   * always pass null points, so "points" is an empty list. recognizedLanguages must be non-null
   * because it is iterated directly.
   */
  private void putElementFields(
          Map<String, Object> targetMap,
          Rect boundingBox,
          Float confidence,
          Point[] cornerPoints,
          List<RecognizedLanguage> recognizedLanguages,
          String text) {
    if (boundingBox != null) {
      // Cast to double so the values arrive on the Dart side as doubles and not ints; a Rect from
      // left 10 to right 50 gives width 40.0.
      targetMap.put("left", (double) boundingBox.left);
      targetMap.put("top", (double) boundingBox.top);
      targetMap.put("width", (double) boundingBox.width());
      targetMap.put("height", (double) boundingBox.height());
    }
    targetMap.put("confidence", confidence == null ? null : (double) confidence);

    List<double[]> points = new ArrayList<>();
    if (cornerPoints != null) {
      for (Point point : cornerPoints) points.add(new double[] {point.x, point.y});
    }
    targetMap.put("points", points);

    List<Map<String, Object>> recognizedLanguagesList = new ArrayList<>();
    for (RecognizedLanguage recognizedLanguage : recognizedLanguages) {
      Map<String, Object> languageMap = new HashMap<>();
      languageMap.put("languageCode", recognizedLanguage.getLanguageCode());
      recognizedLanguagesList.add(languageMap);
    }
    targetMap.put("recognizedLanguages", recognizedLanguagesList);
    targetMap.put("text", text);
  }

  public void recognizeText(FirebaseVisionImage image, Map<String, Object> options, final MethodChannel.Result result) {
    // Options are compared by value, so a change in any entry, such as languageHints, closes the
    // old recognizer first. If close throws, the call fails and the old recognizer and options
    // stay cached.
    if (this.recognizer != null && !options.equals(this.options)) {
      try {
        this.recognizer.close();
      } catch (IOException exception) {
        result.error("textRecognizerIOError", exception.getLocalizedMessage(), null);
        return;
      }
      this.recognizer = null;
      this.options = null;
    }
    // modelType must be present, and "onDevice" or "cloud" picks the recognizer; only the cloud
    // one uses buildOptions.
    if (this.recognizer == null) {
      this.options = options;
      final String modelType = (String) this.options.get("modelType");
      if (modelType.equals("onDevice")) {
        this.recognizer = FirebaseVision.getInstance().getOnDeviceTextRecognizer();
      } else if (modelType.equals("cloud")) {
        this.recognizer =
            FirebaseVision.getInstance().getCloudTextRecognizer(buildOptions(this.options));
      }
    }
    // processImage runs asynchronously, so the listeners, not this method, answer the result.
    this.recognizer
        .processImage(image)
        .addOnSuccessListener(
            new OnSuccessListener<FirebaseVisionText>() {
              @Override
              public void onSuccess(FirebaseVisionText visionText) {
                if (visionText == null) {
                  result.error(
                      "textRecognizerError", "firebaseVisionDocumentText is null.", null);
                  return;
                }
                // Lines are listed under the key "paragraphs" and elements under "words", with
                // each level nesting the next: blocks hold lines, lines hold elements, and
                // elements hold symbols.
                Map<String, Object> visionTextMap = new HashMap<>();
                visionTextMap.put("text", visionText.getText());

                List<Map<String, Object>> blocksList = new ArrayList<>();
                for (FirebaseVisionText.TextBlock block : visionText.getTextBlocks()) {
                  Map<String, Object> blockMap = new HashMap<>();
                  putElementFields(blockMap, block.getBoundingBox(), block.getConfidence(), null, block.getRecognizedLanguages(), block.getText());

                  List<Map<String, Object>> linesList = new ArrayList<>();
                  for (FirebaseVisionText.Line line : block.getLines()) {
                    Map<String, Object> lineMap = new HashMap<>();
                    putElementFields(lineMap, line.getBoundingBox(), line.getConfidence(), null, line.getRecognizedLanguages(), line.getText());

                    List<Map<String, Object>> elementsList = new ArrayList<>();
                    for (FirebaseVisionText.Element element : line.getElements()) {
                      Map<String, Object> elementMap = new HashMap<>();
                      putElementFields(
                          elementMap,
                          element.getBoundingBox(),
                          element.getConfidence(),
                          null,
                          element.getRecognizedLanguages(),
                          element.getText());

                      List<Map<String, Object>> symbolsList = new ArrayList<>();
                      for (FirebaseVisionText.Symbol symbol : element.getSymbols()) {
                        HashMap<String, Object> symbolMap = new HashMap<>();
                        putElementFields(
                            symbolMap,
                            symbol.getBoundingBox(),
                            symbol.getConfidence(),
                            null,
                            symbol.getRecognizedLanguages(),
                            symbol.getText());
                        symbolsList.add(symbolMap);
                      }
                      elementMap.put("symbols", symbolsList);
                      elementsList.add(elementMap);
                    }
                    lineMap.put("words", elementsList);
                    linesList.add(lineMap);
                  }
                  blockMap.put("paragraphs", linesList);
                  blocksList.add(blockMap);
                }
                visionTextMap.put("blocks", blocksList);

                result.success(visionTextMap);
              }
            })
        .addOnFailureListener(
            new OnFailureListener() {
              @Override
              public void onFailure(Exception exception) {
                // Any failure from processImage, on-device or cloud, reaches Dart as
                // textRecognizerError carrying the exception's localized message.
                result.error("textRecognizerError", exception.getLocalizedMessage(), null);
              }
            });
  }
}
