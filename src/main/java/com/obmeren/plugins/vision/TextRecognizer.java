package com.obmeren.plugins.vision;

import android.graphics.Point;
import android.graphics.Rect;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared single instance. It caches one recognizer together with the options map it was built
 * from.
 */
public class TextRecognizer {
  private TextRecognizer() {}

  static final TextRecognizer instance = new TextRecognizer();

  private Map<String, Object> options;
  private com.google.firebase.d.b.d.c recognizer;

  private com.google.firebase.d.b.d.a_2 buildOptions(Map<String, Object> optionsData) {

    List<String> languageHints = (List<String>) optionsData.get("languageHints");
    com.google.firebase.d.b.d.a_2.a_3 optionsBuilder;
    // A null or empty languageHints list leaves the builder untouched instead of passing an empty
    // list.
    if (languageHints != null && !languageHints.isEmpty()) {
      optionsBuilder = new com.google.firebase.d.b.d.a_2.a_3()
          .a(languageHints);
    } else {
      optionsBuilder = new com.google.firebase.d.b.d.a_2.a_3();
    }
    return optionsBuilder.a();
  }

  /**
   * Rect ints become doubles: Rect(10, 20, 110, 70) gives left 10.0, top 20.0, width 100.0, height
   * 50.0. A null box omits those four keys. confidence is always present and may be null. A null
   * cornerPoints gives an empty list. recognizedLanguages must not be null.
   */
  private void putElementFields(
          Map<String, Object> targetMap,
          Rect boundingBox,
          Float confidence,
          Point[] cornerPoints,
          List<com.google.firebase.d.b.h.d> recognizedLanguages,
          String text) {
    if (boundingBox != null) {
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
    for (com.google.firebase.d.b.h.d recognizedLanguage : recognizedLanguages) {
      Map<String, Object> languageMap = new HashMap<>();
      languageMap.put("languageCode", recognizedLanguage.a());
      recognizedLanguagesList.add(languageMap);
    }
    targetMap.put("recognizedLanguages", recognizedLanguagesList);
    targetMap.put("text", text);
  }

  public void recognizeText(com.google.firebase.d.b.c.a_2 image, Map<String, Object> options, final MethodChannel.Result result) {
    // Options are compared with Map.equals, so a map with equal contents reuses the cached
    // recognizer. Only a change closes it.
    if (this.recognizer != null && !options.equals(this.options)) {
      try {
        this.recognizer.close();
      } catch (IOException exception) {
        // If close fails, the error is reported and the old recognizer and options stay cached.
        result.error("textRecognizerIOError", exception.getLocalizedMessage(), null);
        return;
      }
      // Clearing both fields makes the next block build a new recognizer from the incoming
      // options.
      this.recognizer = null;
      this.options = null;
    }
    if (this.recognizer == null) {
      this.options = options;
      // modelType must be present, since a null value throws here.
      final String modelType = (String) this.options.get("modelType");
      if (modelType.equals("onDevice")) {
        this.recognizer = com.google.firebase.d.b.a_2.a().c();
      } else if (modelType.equals("cloud")) {
        this.recognizer =
            com.google.firebase.d.b.a_2.a().a(buildOptions(this.options));
      }
    }
    this.recognizer
        .b(image)
        .a(
            new com.google.android.gms.d.e<com.google.firebase.d.b.d.b_2>() {
              @Override
              public void a(com.google.firebase.d.b.d.b_2 visionText) {
                // A null result is reported as an error rather than as an empty map.
                if (visionText == null) {
                  result.error(
                      "textRecognizerError", "firebaseVisionDocumentText is null.", null);
                  return;
                }
                Map<String, Object> visionTextMap = new HashMap<>();
                visionTextMap.put("text", visionText.b());

                List<Map<String, Object>> blocksList = new ArrayList<>();
                // Each call below passes null for cornerPoints, so "points" is always an empty
                // list. Lines are stored under "paragraphs" and elements under "words"; Dart reads
                // these keys.
                for (com.google.firebase.d.b.d.b_2.a_2 block : visionText.a()) {
                  Map<String, Object> blockMap = new HashMap<>();
                  putElementFields(blockMap, block.e(), block.b(), null, block.d(), block.f());

                  List<Map<String, Object>> linesList = new ArrayList<>();
                  for (com.google.firebase.d.b.d.b_2.c line : block.a()) {
                    Map<String, Object> lineMap = new HashMap<>();
                    putElementFields(lineMap, line.e(), line.b(), null, line.d(), line.f());

                    List<Map<String, Object>> elementsList = new ArrayList<>();
                    for (com.google.firebase.d.b.d.b_2.f element : line.a()) {
                      Map<String, Object> elementMap = new HashMap<>();
                      putElementFields(
                          elementMap,
                          element.e(),
                          element.b(),
                          null,
                          element.d(),
                          element.f());

                      List<Map<String, Object>> symbolsList = new ArrayList<>();
                      for (com.google.firebase.d.b.d.b_2.e symbol : element.a()) {
                        HashMap<String, Object> symbolMap = new HashMap<>();
                        putElementFields(
                            symbolMap,
                            symbol.e(),
                            symbol.b(),
                            null,
                            symbol.d(),
                            symbol.f());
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
        .a(
            new com.google.android.gms.d.d() {
              @Override
              public void a(Exception exception) {
                // The failure reaches Dart under the same code as the null-result case, with only
                // the message differing.
                result.error("textRecognizerError", exception.getLocalizedMessage(), null);
              }
            });
  }
}
