package com.obmeren.plugins.ad;

import android.app.Activity;
import android.util.Log;

import com.norvefen.ads.RewardedVideoAd;
import com.norvefen.ads.RewardedVideoAd.RewardedVideoAdListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Single rewarded ad per instance with no id registry, so its callback arguments carry no "id"
 * key.
 */
public class RewardedAd implements RewardedVideoAdListener {
    enum State {
        CREATED,
        LOADING,
        FAILED,
        LOADED,
    }
    private State state;
    final private RewardedVideoAd ad;
    private final Activity activity;
    private final MethodChannel channel;

    public RewardedAd(Activity activity, MethodChannel channel) {
        this.activity = activity;
        this.channel = channel;

        state = State.CREATED;
        ad = new RewardedVideoAd();

    }

    // args are alternating key/value pairs
    private Map<String, Object> buildArguments(Object... args) {
        Map<String, Object> argsMap = new HashMap<>();
        for (int i = 0; i < args.length; i += 2) {
            argsMap.put(args[i].toString(), args[i + 1]);
        }
        return argsMap;
    }

    State getState() {
        return state;
    }

    @Override
    public void onLoaded(RewardedVideoAd rewardedVideoAd) {
        state = State.LOADED;
        channel.invokeMethod("onLoaded", buildArguments());
    }

    @Override
    public void onFailed(RewardedVideoAd rewardedVideoAd, String msg) {
        Log.w("flutter", "onFailed: " + msg);
        state = State.FAILED;
        channel.invokeMethod("onFailed", buildArguments("errorMsg", msg));
    }

    /**
     * Each load restarts from LOADING and reuses the same SDK object.
     */
    public void load(String zoneId) {
        state = State.LOADING;
        ad.load(zoneId, this);
    }

    @Override
    public void onClicked(RewardedVideoAd rewardedVideoAd) {
        channel.invokeMethod("onClicked", buildArguments());
    }

    @Override
    public void onClosed(RewardedVideoAd rewardedVideoAd) {
        // Closing resets the state to CREATED, so a fresh load is expected before the next show.
        state = State.CREATED;
        channel.invokeMethod("onClosed", buildArguments());
    }

    public void show(String zoneId) {
        // If the zone is not ready, show does nothing and sends nothing back to Dart.
        if (ad.isReady(zoneId)) {
            ad.show(zoneId);
        }
    }

    @Override
    public void onCompleted(RewardedVideoAd rewardedVideoAd) {
        // The reward amount is read from the SDK object handed to the callback.
        channel.invokeMethod("onCompleted", buildArguments("amount", rewardedVideoAd.getRewardAmount()));
    }

    @Override
    public void onStarted(RewardedVideoAd rewardedVideoAd) {
        channel.invokeMethod("onStarted", buildArguments());
    }

    @Override
    public void onPlaybackError(RewardedVideoAd rewardedVideoAd, String msg) {
        // The playback error message is not forwarded; Dart receives an empty argument map.
        channel.invokeMethod("onPlaybackError", buildArguments());
    }

}
