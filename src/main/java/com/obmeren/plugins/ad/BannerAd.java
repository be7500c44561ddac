package com.obmeren.plugins.ad;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.norvefen.ads.BannerAd.BannerAdListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class BannerAd implements BannerAdListener {
    /**
     * Instances are keyed by view id; the constructor adds itself and destroy removes it, so
     * getOrCreate returns the live banner for an id.
     */
    static private SparseArray<BannerAd> instances = new SparseArray<>();
    private final Activity activity;
    private final int viewId;
    private final MethodChannel channel;
    enum State {
        CREATED,
        LOADING,
        FAILED,
        PENDING,
        LOADED,
    }
    private State state;
    private com.norvefen.ads.BannerAd adView = null;

    private BannerAd(int id, Activity activity, MethodChannel channel) {
        this.viewId = id;
        this.activity = activity;
        this.channel = channel;
        state = State.CREATED;

        // Registering in the constructor lets the SDK listener callbacks and later lookups by id
        // reach this object.
        instances.put(id, this);
    }

    static BannerAd getOrCreate(int id, Activity activity, MethodChannel channel) {
        BannerAd ad = BannerAd.findById(id);
        return ad == null ? new BannerAd(id, activity, channel) : ad;
    }

    static BannerAd findById(Integer id) {
        return instances.get(id);
    }

    // args are alternating key/value pairs
    private Map<String, Object> buildArguments(Object... args) {
        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("id", viewId);
        for (int i = 0; i < args.length; i += 2) {
            argsMap.put(args[i].toString(), args[i + 1]);
        }
        return argsMap;
    }

    public int getViewId() {
        return viewId;
    }

    State getState() {
        return state;
    }

    public void load(String zoneId) {
        // Load runs only once per instance; after a failure the state stays FAILED and later loads
        // are ignored.
        if (state != State.CREATED) {
            return;
        }
        state = State.LOADING;
        adView = new com.norvefen.ads.BannerAd();
        adView.load(zoneId, this);
    }

    public void show() {
        // A show request during loading is remembered as PENDING and replayed by onLoaded.
        if (state == State.LOADING) {
            state = State.PENDING;
            return;
        }
        if (state != State.LOADED) {
            return;
        }

        // The view id doubles as the layout id, so a banner already on screen is not added twice.
        if (activity.findViewById(viewId) != null) return;
        if (adView == null || adView.getView() == null) return;

        LinearLayout adLayout = new LinearLayout(activity);
        adLayout.setId(viewId);
        adLayout.setOrientation(LinearLayout.VERTICAL);
        // The container fills the whole content area and bottom-aligns the banner within it.
        adLayout.setGravity(Gravity.BOTTOM);
        adLayout.addView(adView.getView());
        adLayout.setPadding(0, 0, 0, 0);

        activity.addContentView(adLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void destroy() {
        instances.remove(viewId);
        View view = activity.findViewById(viewId);
        // With no banner on screen only the SDK view is destroyed and the registry entry dropped.
        if (view == null) {
            if (adView != null) adView.destroy();
            return;
        }
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            adView.destroy();
            adView = null;
            ((ViewGroup) viewParent).removeView(view);
        }
    }

    @Override
    public void onLoaded(com.norvefen.ads.BannerAd bannerAd) {
        // The PENDING flag is read before the state becomes LOADED, since show only adds the view
        // when LOADED.
        boolean pending = (state == State.PENDING);
        state = State.LOADED;
        channel.invokeMethod("onLoaded", buildArguments());
        if (pending) {
            show();
        }
    }

    @Override
    public void onFailed(com.norvefen.ads.BannerAd bannerAd, String msg) {
        Log.w("flutter", "onFailed: " + msg);
        state = State.FAILED;
        channel.invokeMethod("onFailed", buildArguments("errorMsg", msg));
    }

    @Override
    public void onClicked(com.norvefen.ads.BannerAd bannerAd) {
        channel.invokeMethod("onClicked", buildArguments());
    }

    @Override
    public void onCollapsed(com.norvefen.ads.BannerAd bannerAd) {
        channel.invokeMethod("onCollapsed", buildArguments());
    }

    @Override
    public void onExpanded(com.norvefen.ads.BannerAd bannerAd) {
        channel.invokeMethod("onExpanded", buildArguments());
    }
}
