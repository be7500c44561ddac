package com.obmeren.plugins.vision;

import android.net.Uri;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.Map;

/**
 * Flutter method-channel handler that recognizes the text of an image file. Expects "path" (the
 * image file) and "options" ("modelType" "onDevice" or "cloud", optional "languageHints").
 */
public class FirebaseMlVisionPlugin implements MethodChannel.MethodCallHandler {
    private PluginRegistry.Registrar registrar;

    FirebaseMlVisionPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    /**
     * The channel name must match the one the Dart side opens.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "plugins.obmeren.com/firebase_ml_vision");
        channel.setMethodCallHandler(new FirebaseMlVisionPlugin(registrar));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Every method gets this error while no activity is in the foreground, before the method
        // name is even checked.
        if (registrar.activity() == null) {
            result.error("no_activity", "FirebaseMlVisionPlugin plugin requires a foreground activity.", null);
            return;
        }
        switch (call.method) {
            case "TextRecognizer#processImage":
                String path = call.argument("path");
                Map<String, Object> options = call.argument("options");
                // "path" must name a local file; it becomes a file URI that is read through the
                // context. The result goes to TextRecognizer and is not answered here.
                FirebaseVisionImage image = FirebaseVisionImage.fromFilePath(registrar.context(), Uri.fromFile(new File(path)));
                TextRecognizer.instance.recognizeText(image, options, result);
                break;

            default:
                result.notImplemented();
                break;
        }
    }
}
