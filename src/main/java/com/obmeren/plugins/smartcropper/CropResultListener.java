/*
 * Connects a Flutter "crop" call to CropActivity. startCrop keeps the call's Result and starts the
 * activity with request code 10086. When an activity result with that code reaches
 * onActivityResult, the returned path is sent back through the kept Result. Only one Result is
 * kept, so a new startCrop made before the previous crop returns replaces the earlier one.
 */
package com.obmeren.plugins.smartcropper;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class CropResultListener implements PluginRegistry.ActivityResultListener {

    private final Activity activity;
    private MethodChannel.Result pendingResult;

    public CropResultListener(Activity activity) {
        this.activity = activity;
    }

    private void handleResult(int resultCode, Intent data) {
        String path = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            path = data.getStringExtra("path");
        }
        sendResult(path);
    }

    private void sendResult(String path) {
        // A cancel or a missing path is answered with an empty map; a success is answered with a
        // map holding "path".
        if (path == null) {
            pendingResult.success(new HashMap<String, Object>());
        } else {
            Map<String, Object> response =  new HashMap<>();
            response.put("path", path);
            pendingResult.success(response);
        }
    }

    public void startCrop(Map<String, Object> options, MethodChannel.Result result) {
        pendingResult = result;
        String imagePath = (String) options.get("path");
        // The "fromCamera" option must be present, because unboxing a missing value throws.
        boolean fromCamera = (boolean) options.get("fromCamera");
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("path", imagePath);
        intent.putExtra("fromCamera", fromCamera);
        activity.startActivityForResult(intent, 10086);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10086) {
            return false;
        } else {
            handleResult(resultCode, data);
            return true;
        }
    }
}
