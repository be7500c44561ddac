package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for MoPub's banner view (ad service, not served here): a plain 50dp tall grey strip.
 * loadAd answers on the main thread: loaded with an ad unit id, failed without one; a destroyed
 * view reports nothing more.
 */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        /**
         * This stub never calls the click, expand or collapse callbacks; MoPub's banner does on
         * user action.
         */
        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;

    private BannerAdListener listener;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
