package com.obmeren.plugins.multiimagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick several images in another app; each picked image is copied into the app's
 * cache dir and the list of those paths is answered, an empty list when cancelled.
 */
public class MultiImagePickerPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    private static final int REQUEST_CODE = 10088;

    private PluginRegistry.Registrar registrar;

    private MethodChannel.Result pendingResult;

    MultiImagePickerPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "plugins.obmeren.com/multi_image_picker");
        MultiImagePickerPlugin plugin = new MultiImagePickerPlugin(registrar);
        registrar.addActivityResultListener(plugin);
        channel.setMethodCallHandler(plugin);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (registrar.activity() == null) {
            result.error("no_activity", "MultiImagePickerPlugin plugin requires a foreground activity.", null);
            return;
        }
        switch (call.method) {
            case "pickImages":
                pendingResult = result;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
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
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        try {
            pendingResult.success(copyAll(registrar.context(), uris));
        } catch (IOException e) {
            pendingResult.error("pickImagesError", e.toString(), null);
        }
        return true;
    }

    private static List<String> copyAll(Context context, List<Uri> uris) throws IOException {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + i);
            try (InputStream in = context.getContentResolver().openInputStream(uris.get(i));
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            paths.add(file.getPath());
        }
        return paths;
    }
}
