/*
 * Loads and shows MoPub rewarded videos through the static MoPubRewardedVideos API. load()
 * installs a listener that passes each video event to the caller's listener, then requests a video
 * for the ad unit. isReady() and show() query the same static API by the ad unit id they are
 * given. Because the MoPub listener is set through one static setter, each load() replaces the
 * listener installed by the previous call. The reward amount from the completion callback is kept
 * and read back through getRewardAmount().
 */
package com.norvefen.ads;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.norvefen.rule.SdkConfig;
import com.norvefen.util.DebugLog;

import java.util.Set;

public class RewardedVideoAd {

    public interface RewardedVideoAdListener {

        void onLoaded(RewardedVideoAd ad);

        void onFailed(RewardedVideoAd ad, String error);

        void onStarted(RewardedVideoAd ad);

        void onPlaybackError(RewardedVideoAd ad, String error);

        void onClicked(RewardedVideoAd ad);

        void onClosed(RewardedVideoAd ad);

        void onCompleted(RewardedVideoAd ad);

    }

    private String adUnitId;

    /**
     * Zero until a video completes. After that it holds the amount from the last MoPubReward
     * received by the completion callback.
     */
    private int rewardAmount;

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void load(String adUnitId, RewardedVideoAdListener listener) {
        if (SdkConfig.getInstance().isSandboxMode()) {
            return;
        }
        if (!MoPub.isSdkInitialized()) {
            if (listener != null) {
                // The ad argument is null because nothing has been requested for this call yet.
                listener.onFailed(null, "CommercializeSDK is currently initializing.");
            }
            return;
        }
        this.adUnitId = adUnitId;
        // The listener is installed before loadRewardedVideo, so the load result for this request
        // reaches this call's listener.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(String adUnitId) {
                DebugLog.debug("onRewardedVideoLoadSuccess");
                if (listener != null) {
                    listener.onLoaded(RewardedVideoAd.this);
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                DebugLog.debug("onRewardedVideoLoadFailure: " + errorCode.toString());
                if (listener != null) {
                    listener.onFailed(RewardedVideoAd.this, errorCode.toString());
                }
            }

            @Override
            public void onRewardedVideoStarted(String adUnitId) {
                DebugLog.debug("onRewardedVideoStarted");
                if (listener != null) {
                    listener.onStarted(RewardedVideoAd.this);
                }
            }

            @Override
            public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
                DebugLog.debug("onRewardedVideoPlaybackError");
                if (listener != null) {
                    listener.onPlaybackError(RewardedVideoAd.this, errorCode.toString());
                }
            }

            @Override
            public void onRewardedVideoClicked(String adUnitId) {
                DebugLog.debug("onRewardedVideoClicked");
                if (listener != null) {
                    listener.onClicked(RewardedVideoAd.this);
                }
            }

            @Override
            public void onRewardedVideoClosed(String adUnitId) {
                DebugLog.debug("onRewardedVideoClosed");
                if (listener != null) {
                    listener.onClosed(RewardedVideoAd.this);
                }
            }

            @Override
            public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                DebugLog.debug("onRewardedVideoCompleted");
                // The amount is stored before the listener is notified, so onCompleted can already
                // read it through getRewardAmount().
                rewardAmount = reward.getAmount();
                if (listener != null) {
                    listener.onCompleted(RewardedVideoAd.this);
                }
            }
        });
        MoPubRewardedVideos.loadRewardedVideo(adUnitId);
        DebugLog.debug("loadRewardedVideo");
    }

    /**
     * Takes the ad unit id as a parameter rather than reading the one given to load(), so callers
     * pass the same id again.
     */
    public boolean isReady(String adUnitId) {
        return MoPubRewardedVideos.hasRewardedVideo(adUnitId);
    }

    public void show(String adUnitId) {
        // Showing without a loaded video is skipped silently, and no callback is sent.
        if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            MoPubRewardedVideos.showRewardedVideo(adUnitId);
        }
    }

}
