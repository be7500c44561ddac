package com.obmeren.plugins.ad;

import android.app.Activity;

import com.norvefen.rule.SdkManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Method-channel entry point for the ads. Dart calls (arguments):
 * loadBanner {id, zoneId}, showBanner {id}, destroyBanner {id},
 * loadInterstitial {id, zoneId}, showInterstitial {id}, destroyInterstitial {id},
 * loadRewardedVideo {zoneId}, showRewardedVideo {zoneId}.
 * Each replies true at once; the ads' events (onLoaded, onFailed, onShown, ...) come back to Dart
 * on the same channel.
 */
public class AdPlugin implements MethodChannel.MethodCallHandler {
    private PluginRegistry.Registrar registrar;

    private final MethodChannel channel;

    private final RewardedAd rewardedAd;

    AdPlugin(PluginRegistry.Registrar registrar, MethodChannel channel) {
        this.registrar = registrar;
        this.channel = channel;
        rewardedAd = new RewardedAd(registrar.activity(), channel);
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "plugins.obmeren.com/ad");
        SdkManager.initRewardedVideo(registrar.activity());
        channel.setMethodCallHandler(new AdPlugin(registrar, channel));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Activity activity = registrar.activity();
        if (activity == null) {
            result.error("no_activity", "AdPlugin plugin requires a foreground activity.", null);
            return;
        }
        Integer id = call.argument("id");
        String zoneId = call.argument("zoneId");

        switch (call.method) {
            case "loadBanner":
                BannerAd.getOrCreate(id, activity, channel).load(zoneId);
                break;
            case "showBanner":
                BannerAd.findById(id).show();
                break;
            case "destroyBanner":
                BannerAd.getOrCreate(id, activity, channel).destroy();
                break;
            case "loadInterstitial":
                InterstitialAd.getOrCreate(id, activity, channel).load(zoneId);
                break;
            case "showInterstitial":
                InterstitialAd.findById(id).show();
                break;
            case "destroyInterstitial":
                InterstitialAd.getOrCreate(id, activity, channel).destroy();
                break;
            case "loadRewardedVideo":
                rewardedAd.load(zoneId);
                break;
            case "showRewardedVideo":
                rewardedAd.show(zoneId);
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(true);
    }
}
