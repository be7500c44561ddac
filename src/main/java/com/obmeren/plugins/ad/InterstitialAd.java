package com.obmeren.plugins.ad;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;

import com.norvefen.ads.InterstitialAd.InterstitialAdListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAd implements InterstitialAdListener {
    /**
     * Registry by id; entries are added by the constructor and removed by destroy.
     */
    static private SparseArray<InterstitialAd> instances = new SparseArray<>();
    private final Activity activity;
    private final int id;
    private final MethodChannel channel;

    enum State {
        CREATED,
        LOADING,
        FAILED,
        PENDING,
        LOADED,
    }
    private State state;
    private com.norvefen.ads.InterstitialAd interstitial = null;

    private InterstitialAd(int id, Activity activity, MethodChannel channel) {
        this.id = id;
        this.activity = activity;
        this.channel = channel;
        state = State.CREATED;

        instances.put(id, this);
    }

    static InterstitialAd getOrCreate(int id, Activity activity, MethodChannel channel) {
        InterstitialAd ad = InterstitialAd.findById(id);
        return ad == null ? new InterstitialAd(id, activity, channel) : ad;
    }

    static InterstitialAd findById(Integer id) {
        return instances.get(id);
    }

    // args are alternating key/value pairs
    private Map<String, Object> buildArguments(Object... args) {
        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("id", id);
        for (int i = 0; i < args.length; i += 2) {
            argsMap.put(args[i].toString(), args[i + 1]);
        }
        return argsMap;
    }

    public int getId() {
        return id;
    }

    State getState() {
        return state;
    }

    /**
     * Unlike the banner, load has no state check, so each call creates a new SDK interstitial and
     * destroys the previous one.
     */
    public void load(String zoneId) {
        state = State.LOADING;
        if (interstitial != null) {
            interstitial.destroy();
        }
        interstitial = new com.norvefen.ads.InterstitialAd();
        interstitial.load(activity, zoneId, this);
    }

    public void show() {
        if (state == State.LOADING) {
            state = State.PENDING;
            return;
        }
        // Outside LOADING, show is passed to the SDK in any state, including FAILED, once an
        // interstitial exists.
        if (interstitial != null) {
            interstitial.show();
        }
    }

    void destroy() {
        instances.remove(id);
        if (interstitial != null) {
            interstitial.destroy();
        }
        interstitial = null;
    }

    @Override
    public void onLoaded(com.norvefen.ads.InterstitialAd interstitialAd) {
        // The PENDING state is captured before being overwritten so a show requested during
        // loading still runs.
        boolean pending = (state == State.PENDING);
        state = State.LOADED;
        channel.invokeMethod("onLoaded", buildArguments());
        if (pending) {
            show();
        }
    }

    @Override
    public void onFailed(com.norvefen.ads.InterstitialAd interstitialAd, String msg) {
        Log.w("flutter", "onFailed: " + msg);
        state = State.FAILED;
        channel.invokeMethod("onFailed", buildArguments("errorMsg", msg));
    }

    @Override
    public void onClicked(com.norvefen.ads.InterstitialAd interstitialAd) {
        channel.invokeMethod("onClicked", buildArguments());
    }

    @Override
    public void onDismissed(com.norvefen.ads.InterstitialAd interstitialAd) {
        channel.invokeMethod("onDismissed", buildArguments());
    }

    @Override
    public void onShown(com.norvefen.ads.InterstitialAd interstitialAd) {
        channel.invokeMethod("onShown", buildArguments());
    }
}
