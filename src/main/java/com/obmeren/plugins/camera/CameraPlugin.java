package com.obmeren.plugins.camera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.obmeren.plugins.platform.IntentUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes a picture into the path given through the system camera; answers {"path": path} when the
 * camera returns OK and an empty map when it is cancelled.
 */
public class CameraPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    private static final int REQUEST_CODE = 10087;

    private PluginRegistry.Registrar registrar;

    private MethodChannel.Result pendingResult;

    private String pendingPath;

    CameraPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "plugins.obmeren.com/camera");
        CameraPlugin plugin = new CameraPlugin(registrar);
        registrar.addActivityResultListener(plugin);
        channel.setMethodCallHandler(plugin);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (registrar.activity() == null) {
            result.error("no_activity", "CameraPlugin plugin requires a foreground activity.", null);
            return;
        }
        switch (call.method) {
            case "takePicture":
                pendingResult = result;
                pendingPath = call.argument("path");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, IntentUtils.getUri(registrar.context(), new File(pendingPath)));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                registrar.activity().startActivityForResult(intent, REQUEST_CODE);
                break;

            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        Map<String, Object> response = new HashMap<>();
        if (resultCode == Activity.RESULT_OK) {
            response.put("path", pendingPath);
        }
        pendingResult.success(response);
        return true;
    }
}
