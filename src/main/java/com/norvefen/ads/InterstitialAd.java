/*
 * Wraps one MoPub interstitial. load() does nothing in sandbox mode and reports a failure while
 * the MoPub SDK is still initializing. Otherwise it destroys any previous interstitial, creates a
 * new one for the ad unit and starts loading it. Its callbacks forward every event to the caller's
 * listener, with this wrapper as the source. The interstitial destroys itself after a failure or a
 * dismissal. show() does nothing until load() has created an interstitial, so callers check
 * isReady() first.
 */
package com.norvefen.ads;

import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.norvefen.rule.SdkConfig;
import com.norvefen.util.DebugLog;

/**
 * MoPub插屏广告
 *
 */
public class InterstitialAd {

    public interface InterstitialAdListener {

        void onLoaded(InterstitialAd ad);

        void onFailed(InterstitialAd ad, String error);

        void onShown(InterstitialAd ad);

        void onClicked(InterstitialAd ad);

        void onDismissed(InterstitialAd ad);

    }

    private String adUnitId;

    /**
     * Replaced on every load(). Holds the interstitial that show(), isReady() and destroy() act
     * on.
     */
    private MoPubInterstitial interstitial;

    public void show() {
        // Before any load() this field is null and show() does nothing; show() does not check
        // readiness itself.
        if (interstitial != null) {
            interstitial.show();
        }
    }

    public void load(Context context, String adUnitId, InterstitialAdListener listener) {
        if (SdkConfig.getInstance().isSandboxMode()) {
            return;
        }
        if (!MoPub.isSdkInitialized()) {
            if (listener != null) {
                // The ad argument is null here because no interstitial has been created for this
                // call.
                listener.onFailed(null, "CommercializeSDK is currently initializing.");
            }
            return;
        }
        // Destroying the earlier instance before creating a new one keeps at most one interstitial
        // per wrapper.
        destroy();
        this.adUnitId = adUnitId;
        interstitial = new MoPubInterstitial(context, adUnitId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                DebugLog.debug("onInterstitialLoaded");
                if (listener != null) {
                    listener.onLoaded(InterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
                DebugLog.debug("onInterstitialFailed: " + errorCode.toString());
                if (listener != null) {
                    listener.onFailed(InterstitialAd.this, errorCode.toString());
                }
                // The failed interstitial is destroyed after the listener runs, so getting a new
                // ad takes another load().
                moPubInterstitial.destroy();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                DebugLog.debug("onInterstitialShown");
                if (listener != null) {
                    listener.onShown(InterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                DebugLog.debug("onInterstitialClicked");
                if (listener != null) {
                    listener.onClicked(InterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                DebugLog.debug("onInterstitialDismissed");
                if (listener != null) {
                    listener.onDismissed(InterstitialAd.this);
                }
                // Once dismissed, the interstitial is destroyed, so showing another ad takes a
                // fresh load().
                moPubInterstitial.destroy();
            }
        });
        interstitial.load();
        DebugLog.debug("loadInterstitial");
    }

    public boolean isReady() {
        // The null check comes first, so this returns false rather than throwing before the first
        // load().
        return interstitial != null && interstitial.isReady();
    }

    public void destroy() {
        if (interstitial != null) {
            interstitial.destroy();
        }
    }
}
