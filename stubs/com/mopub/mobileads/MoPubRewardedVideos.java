package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for MoPub's rewarded videos (ad service, not served here): initializing starts with no
 * video loaded; a load answers on the main thread (loaded with an ad unit id, failed without
 * one); showing a loaded video reports it started, then what watching it to the end and closing
 * it report: completed with a fixed reward, closed. Each loaded video shows once.
 */
public class MoPubRewardedVideos {

    /**
     * Fixed here; MoPub passes the reward the served ad carries.
     */
    private static final int REWARD_AMOUNT = 10;

    private static final Set<String> loaded = new HashSet<>();

    private static MoPubRewardedVideoListener listener;

    public static void initializeRewardedVideo(Activity activity, SdkConfiguration configuration) {
        loaded.clear();
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                loaded.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            return;
        }
        // Never reports a click or playback error here, as MoPub can.
        listener.onRewardedVideoStarted(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(REWARD_AMOUNT));
            listener.onRewardedVideoClosed(adUnitId);
        });
    }
}
