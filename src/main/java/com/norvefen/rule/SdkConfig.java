/*
 * Process-wide settings singleton. SdkManager's constructor copies the builder flags into it, and
 * initSdk later adds the app key, channel and attribution key. The ad wrappers read sandboxMode to
 * decide whether to skip loading. The fields are plain and unsynchronized, and start as false,
 * zero or null until set.
 */
package com.norvefen.rule;

/**
 * SDK用户配置
 *
 */

public class SdkConfig {

    /**
     * When true, BannerAd, InterstitialAd and RewardedVideoAd return from load() without
     * requesting an ad or notifying the listener.
     */
    private boolean sandboxMode;

    private boolean logEnabled;

    private int logLevel;

    private boolean adsEnabled;

    private String strategyKey;

    private String mediationAppId;

    private String appKey;

    private String channel;

    private String appsFlyerKey;

    public static SdkConfig getInstance() {
        return SdkConfigHolder.instance;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setStrategyKey(String strategyKey) {
        this.strategyKey = strategyKey;
    }

    /**
     * Set together by SdkManager.initSdk. initAttribution reads appsFlyerKey from here and skips
     * attribution setup when it is empty.
     */
    public void setCredentials(String appKey, String channel, String appsFlyerKey) {
        this.appKey = appKey;
        this.channel = channel;
        this.appsFlyerKey = appsFlyerKey;
    }

    public void setSandboxMode(boolean sandboxMode) {
        this.sandboxMode = sandboxMode;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setMediationAppId(String mediationAppId) {
        this.mediationAppId = mediationAppId;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public String getChannel() {
        return channel;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public boolean isSandboxMode() {
        return sandboxMode;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public String getStrategyKey() {
        return strategyKey;
    }

    public String getMediationAppId() {
        return mediationAppId;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance() call.
     */
    private static class SdkConfigHolder {
        private static final SdkConfig instance = new SdkConfig();
    }

}
