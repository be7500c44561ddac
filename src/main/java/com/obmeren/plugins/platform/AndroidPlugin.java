/*
 * Exposes a Flutter method channel whose calls hand a URL, a package name, file paths, a PDF file
 * or feedback text to IntentUtils, report fixed package details, or write one image as three
 * files. Every call first needs a foreground activity, and each handler reads its named arguments
 * from the call and answers the Result once. The image call decodes on the caller's thread, saves
 * on a background executor, and then replies from the main thread.
 */
package com.obmeren.plugins.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obmeren.util.AppExecutors;
import com.obmeren.util.BitmapUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AndroidPlugin implements MethodCallHandler {

    /**
     * Kept for the plugin's lifetime so that each call can reach the application context and the
     * current activity.
     */
    private Registrar registrar;

    AndroidPlugin(Registrar registrar) {
        this.registrar = registrar;
    }

    /**
     * Runs on the background executor and saves in order, with 100, 50 and 20 as the last
     * argument. Only after all three saves does it post the reply to the main thread, because the
     * Flutter Result is answered on the platform thread.
     */
    private static void saveThumbnails(Bitmap source, String destPath, String destMediumPath, String destSmallPath, Result result) {
        BitmapUtils.saveBitmap(source, destPath, 100);
        BitmapUtils.saveBitmap(source, destMediumPath, 50);
        BitmapUtils.saveBitmap(source, destSmallPath, 20);

        AppExecutors.getInstance().getMainThread().execute(() -> replySuccess(result));

    }

    private static void replySuccess(Result result) {
        result.success(true);
    }

    public static void registerWith(Registrar registrar) {
        // The channel name must match the one the Dart side uses, and the handler keeps the
        // registrar for later calls.
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "plugins.obmeren.com/android");
        channel.setMethodCallHandler(new AndroidPlugin(registrar));
    }

    private void openUrl(MethodCall call, Result result) {
        String url = call.argument("url");

        IntentUtils.openUrl(registrar.context(), url);
        // Replies null once IntentUtils returns, so no value of its own reaches Dart.
        result.success(null);
    }

    private void openPlayStore(MethodCall call, Result result) {
        String packageName = call.argument("packageName");
        IntentUtils.openPlayStore(registrar.context(), packageName);
        result.success(null);
    }

    private void sharePaths(MethodCall call, Result result) {
        ArrayList<String> paths = call.argument("paths");
        IntentUtils.sharePaths(registrar.context(), paths);
        result.success(null);
    }

    private void openPdf(MethodCall call, Result result) {
        String path = call.argument("path");
        IntentUtils.openPdf(registrar.context(), new File(path));
        result.success(null);
    }


    private void sendFeedback(MethodCall call, Result result) {
        String sender = call.argument("email");
        String message = call.argument("text");
        IntentUtils.sendFeedback(registrar.context(), sender, message);
        result.success(null);
    }


    private void createImage(MethodCall call, Result result) {
        String oriPath = call.argument("oriPath");
        String destPath = call.argument("destPath");

        // Decoding happens on the calling thread, before any background work. A file that
        // BitmapFactory cannot read gives null, which ends the call with an error and writes no
        // files.
        Bitmap bitmap = BitmapFactory.decodeFile(oriPath);
        if (bitmap == null) {
            result.error("createImageError", "decodeFile return null", null);
            return;
        }
        // The base name sits between the last slash and the last dot, so a destPath of
        // "/a/b/scan.jpg" gives "scan". A destPath with no dot makes lastIndexOf return -1, and
        // substring then throws.
        String fileName = destPath.substring(destPath.lastIndexOf("/") + 1, destPath.lastIndexOf("."));

        // Continuing the example, this gives "/a/b/scan-medium.jpg" and "/a/b/scan-small.jpg";
        // only the name changes, even where a folder holds the same text.
        String newMediumPath = destPath.substring(0, destPath.lastIndexOf("/") + 1) + fileName + "-medium" + destPath.substring(destPath.lastIndexOf("."));
        String newSmallPath = destPath.substring(0, destPath.lastIndexOf("/") + 1) + fileName + "-small" + destPath.substring(destPath.lastIndexOf("."));

        // The lambda captures the bitmap, the paths and the result, so the reply comes later from
        // saveThumbnails and not from here.
        AppExecutors.getInstance().getNetworkIO().execute(() -> saveThumbnails(bitmap, destPath, newMediumPath, newSmallPath, result));

    }

    /**
     * The three values are constants in the code, not read from the installed package.
     */
    public void getPackageInfo(MethodCall call, Result result) {

        Map<String, Object> info = new HashMap<>();
        info.put("packageName", "com.camera.scanner.ocr.pdf.creator.doc");
        info.put("versionCode", 10);
        info.put("versionName", "1.0.9");
        result.success(info);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // This check runs before dispatch, so every method fails with no_activity while no
        // activity is attached, even those that only use the context.
        if (registrar.activity() == null) {
            result.error(
                    "no_activity",
                    "AndroidPlugin plugin requires a foreground activity.",
                    null);
            return;
        }

        switch (call.method) {
            case "openBrowser":
                openUrl(call, result);
                break;
            case "openGooglePlay":
                openPlayStore(call, result);
                break;
            case "share":
                sharePaths(call, result);
                break;

            case "openPdf":
                openPdf(call, result);
                break;
            case "feedback":
                sendFeedback(call, result);
                break;
            case "createImage":
                createImage(call, result);
                break;

            case "getPackageInfo":
                getPackageInfo(call, result);
                break;
            // Unknown method names get notImplemented, which the Dart caller sees as a
            // MissingPluginException.
            default:
                result.notImplemented();
                break;

        }
    }
}
