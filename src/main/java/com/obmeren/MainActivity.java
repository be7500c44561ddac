package com.obmeren;

import android.os.Build;
import android.os.Bundle;

import com.obmeren.plugins.ad.AdPlugin;
import com.obmeren.plugins.platform.AndroidPlugin;
import com.obmeren.plugins.camera.CameraPlugin;
import com.obmeren.plugins.vision.FirebaseMlVisionPlugin;
import com.obmeren.plugins.multiimagepicker.MultiImagePickerPlugin;
import com.obmeren.plugins.pdf.PdfPlugin;
import com.obmeren.plugins.smartcropper.SmartCropperPlugin;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneratedPluginRegistrant.registerWith(this);
        // Each registrarFor key is the plugin's full class name, so every plugin gets its own
        // registrar.
        FirebaseMlVisionPlugin.registerWith(registrarFor("com.obmeren.plugins.firebasemlvision.FirebaseMlVisionPlugin"));
        SmartCropperPlugin.registerWith(registrarFor("com.obmeren.plugins.smartcropper.SmartCropperPlugin"));
        // The camera plugin is registered only on API 21 and above; on older devices its channel
        // never answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // SDK >= 21
            CameraPlugin.registerWith(registrarFor("com.obmeren.plugins.camera.CameraPlugin"));
        }
        MultiImagePickerPlugin.registerWith(registrarFor("com.obmeren.plugins.multiimagepicker.MultiImagePickerPlugin"));

        AndroidPlugin.registerWith(registrarFor("com.obmeren.plugins.android.AndroidPlugin"));

        PdfPlugin.registerWith(registrarFor("com.obmeren.plugins.pdf.PdfPlugin"));

        AdPlugin.registerWith(registrarFor("com.obmeren.plugins.ad.AdPlugin"));
    }
}
