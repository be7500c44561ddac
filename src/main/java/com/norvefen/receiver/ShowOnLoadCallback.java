package com.norvefen.receiver;

import com.norvefen.ads.InterstitialAd;
import com.norvefen.scene.AdSceneLoader;
import com.norvefen.util.DebugLog;

/**
 * 场景广告加载完成后立即展示
 */

class ShowOnLoadCallback implements AdSceneLoader.LoadCallback {

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        ad.show();
    }

    @Override
    public void onAdFailed(InterstitialAd ad, String error) {
        DebugLog.debug("scene ad failed: " + error);
    }

    @Override
    public void onAdShown(InterstitialAd ad) {
        DebugLog.debug("scene ad shown");
    }

    @Override
    public void onAdClicked(InterstitialAd ad) {
        DebugLog.debug("scene ad clicked");
    }

    @Override
    public void onAdClosed(InterstitialAd ad) {
        DebugLog.debug("scene ad closed");
    }

}
