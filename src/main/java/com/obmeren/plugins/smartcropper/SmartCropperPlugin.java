/*
 * Serves the Flutter channel "plugins.obmeren.com/smart_cropper". registerWith builds one
 * CropResultListener, registers it for activity results and shares it with the call handler, which
 * passes "crop" calls to it along with their Result. Calls made without a foreground activity get
 * a no_activity error, and other method names get notImplemented.
 */
package com.obmeren.plugins.smartcropper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class SmartCropperPlugin implements MethodChannel.MethodCallHandler {
    private PluginRegistry.Registrar registrar;

    private CropResultListener cropResultListener;

    SmartCropperPlugin(PluginRegistry.Registrar registrar, CropResultListener cropResultListener) {
        this.registrar = registrar;
        this.cropResultListener = cropResultListener;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "plugins.obmeren.com/smart_cropper");
        // The listener holds the activity present at registration, and that activity is the one
        // that starts CropActivity.
        CropResultListener cropResultListener =  new CropResultListener(registrar.activity());
        registrar.addActivityResultListener(cropResultListener);
        channel.setMethodCallHandler(new SmartCropperPlugin(registrar, cropResultListener));
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if (registrar.activity() == null) {
            result.error("no_activity", "SmartCropperPlugin plugin requires a foreground activity.", null);
            return;
        }

        // The "options" map must hold "path" and "fromCamera" for startCrop to read.
        Map<String, Object> options = call.argument("options");

        switch (call.method) {
            case "crop":
                cropResultListener.startCrop(options, result);
                break;

            default:
                result.notImplemented();
                break;
        }
    }
}
