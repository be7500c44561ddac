/*
 * Wraps a single MoPub banner. load() first checks sandbox mode and whether the MoPub SDK is
 * ready, then tears down any earlier banner, inflates a MoPubView from a layout and starts loading
 * it. The view's callbacks pass each banner event to the caller's listener, with this wrapper as
 * the source. The loaded view is exposed through getView() only after the load callback fires, and
 * destroy() releases the banner and clears that reference.
 */
package com.norvefen.ads;

import android.view.LayoutInflater;
import android.view.View;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.norvefen.app.AppContext;
import com.norvefen.res.R;
import com.norvefen.rule.SdkConfig;
import com.norvefen.util.DebugLog;

public class BannerAd {

    public interface BannerAdListener {

        void onLoaded(BannerAd ad);

        void onFailed(BannerAd ad, String error);

        void onClicked(BannerAd ad);

        void onExpanded(BannerAd ad);

        void onCollapsed(BannerAd ad);

    }

    /**
     * Set to the MoPubView only when a banner finishes loading, and cleared by destroy(), so it is
     * null before the first successful load.
     */
    private View view;

    private String adUnitId;

    private MoPubView bannerView;

    public View getView() {
        return view;
    }

    public void load(String adUnitId, BannerAdListener listener) {
        // In sandbox mode the call returns silently: no ad is requested and the listener gets no
        // callback at all.
        if (SdkConfig.getInstance().isSandboxMode()) {
            return;
        }
        if (!MoPub.isSdkInitialized()) {
            if (listener != null) {
                // The failure is reported with a null ad, because no banner has been created for
                // this call.
                listener.onFailed(null, "CommercializeSDK is currently initializing.");
            }
            return;
        }
        // Destroying the previous banner first keeps repeated load() calls from leaving an older
        // MoPubView active next to the new one.
        destroy();
        this.adUnitId = adUnitId;
        // The view is inflated against the application context with no parent, so the caller must
        // attach getView() to its own layout.
        bannerView = (MoPubView) LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.two_layout_banner_ad, null);
        bannerView.setAdUnitId(adUnitId);
        bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {

            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                DebugLog.debug("onBannerLoaded");
                view = moPubView;
                if (listener != null) {
                    listener.onLoaded(BannerAd.this);
                }
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
                DebugLog.debug("onBannerFailed: " + errorCode);
                if (listener != null) {
                    listener.onFailed(BannerAd.this, errorCode.toString());
                }
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                DebugLog.debug("onBannerClicked");
                if (listener != null) {
                    listener.onClicked(BannerAd.this);
                }
            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {
                DebugLog.debug("onBannerExpanded");
                if (listener != null) {
                    listener.onExpanded(BannerAd.this);
                }
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
                DebugLog.debug("onBannerCollapsed");
                if (listener != null) {
                    listener.onCollapsed(BannerAd.this);
                }
            }
        });
        // Results arrive later through the listener above; load() returns right after starting the
        // request.
        bannerView.loadAd();
        DebugLog.debug("loadBanner");
    }

    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (view != null) {
            view = null;
        }
    }

}
