/*
 * Collects the SDK options and starts the SDK's services. An SdkBuilder gathers the flags, and
 * build() copies them into SdkConfig. initSdk() then stores the Application, credentials and
 * cache, sets up attribution and the MoPub SDK, starts module init, runs the strategy download on
 * a background executor, and registers the adsense receiver. Five receivers are registered only
 * from MoPub's initialization callback. Each register method unregisters its previous receiver
 * first, so repeated calls keep one registration per field. Every step that uses AppContext
 * depends on initSdk having stored the Application first.
 */
package com.norvefen.rule;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.text.TextUtils;

import com.appsflyer.p;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.norvefen.adsense.AdSenseReceiver;
import com.norvefen.app.AppContext;
import com.norvefen.cache.CacheStore;
import com.norvefen.core.tools.DeviceInfo;
import com.norvefen.core.tools.StringCipher;
import com.norvefen.data.UserDataManager;
import com.norvefen.module.ModuleInitializer;
import com.norvefen.receiver.ApmoReceiver;
import com.norvefen.receiver.CustomActionReceiver;
import com.norvefen.receiver.EventReceiver;
import com.norvefen.receiver.ExtraActionReceiver;
import com.norvefen.receiver.PowerAdReceiver;
import com.norvefen.strategy.sdk.loader.StrategyLoader;
import com.norvefen.util.DebugLog;
import com.norvefen.util.PrefUtil;
import com.norvefen.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK管理类
 */

public class SdkManager {

    /**
     * Each start method only delegates to the matching private register method; initMoPub's
     * completion listener calls all five in turn.
     */
    static void startEventReceiver() {
        registerEventReceiver();
    }

    static void startExtraActionReceiver() {
        registerExtraActionReceiver();
    }

    static void startCustomActionReceiver() {
        registerCustomActionReceiver();
    }

    static void startPowerReceiver() {
        registerPowerReceiver();
    }

    static void startPackageStateReceiver() {
        registerPackageStateReceiver();
    }

    /**
     * These static fields hold the current receiver of each kind, so the next registration can
     * unregister it; each is null until first registered.
     */
    private static ApmoReceiver packageStateReceiver;

    private static PowerAdReceiver powerReceiver;

    private static AdSenseReceiver adSenseReceiver;

    private static EventReceiver eventReceiver;

    private static ExtraActionReceiver extraActionReceiver;

    private static CustomActionReceiver customActionReceiver;

    /**
     * The constructor is private, so SdkBuilder.build() is the only way shown to create an
     * instance. Each construction overwrites the global SdkConfig flags.
     */
    private SdkManager(SdkBuilder builder) {
        SdkConfig sdkConfig = SdkConfig.getInstance();
        sdkConfig.setSandboxMode(builder.sandboxMode);
        sdkConfig.setLogEnabled(builder.logEnabled);
        sdkConfig.setLogLevel(builder.logLevel);
        sdkConfig.setAdsEnabled(builder.adsEnabled);
        sdkConfig.setStrategyKey(builder.strategyKey);
        sdkConfig.setMediationAppId(builder.mediationAppId);
    }

    /**
     * Options that are never set keep the Java defaults (false, 0 or null), and those values are
     * copied into SdkConfig as they are.
     */
    public static class SdkBuilder {

        private boolean sandboxMode;

        private boolean logEnabled;

        private int logLevel;

        private boolean adsEnabled;

        private String strategyKey;

        private String mediationAppId;

        public SdkBuilder withSandboxMode(boolean sandboxMode) {
            this.sandboxMode = sandboxMode;
            return this;
        }

        public SdkBuilder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public SdkBuilder withLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public SdkBuilder withAdsEnabled(boolean adsEnabled) {
            this.adsEnabled = adsEnabled;
            return this;
        }

        public SdkBuilder withStrategyKey(String strategyKey) {
            this.strategyKey = strategyKey;
            return this;
        }

        public SdkBuilder withMediationAppId(String mediationAppId) {
            this.mediationAppId = mediationAppId;
            return this;
        }

        /**
         * Building applies the options right away, because the constructor writes them into the
         * SdkConfig singleton.
         */
        public SdkManager build() {
            return new SdkManager(this);
        }

    }

    public static void initRewardedVideo(Activity activity) {
        // Needs an Activity, and uses a fresh SdkConfiguration rather than the one built in
        // initMoPub.
        MoPubRewardedVideos.initializeRewardedVideo(activity, new SdkConfiguration.Builder("").build());
    }

    private static void unregisterReceiver(BroadcastReceiver receiver) {
        // Skips the first registration of each kind, when no receiver exists yet to unregister.
        if (receiver != null) {
            AppContext.getApplication().unregisterReceiver(receiver);
        }
    }

    public static boolean isOrganicUser() {
        // A user counts as organic when no referrer is stored or when the stored referrer contains
        // "organic"; for example, a missing referrer and "utm_source=organic" both give true.
        return TextUtils.isEmpty(PrefUtil.getString(AppContext.getApplication(), "referrer", ""))
                || PrefUtil.getString(AppContext.getApplication(), "referrer", "").contains("organic");
    }

    public static int getSessionTimeout() {
        return 300;
    }

    public static String getSdkVersion() {
        return "3.0.0";
    }

    public static void initAttribution() {
        String appsFlyerKey = SdkConfig.getInstance().getAppsFlyerKey();
        // Attribution is set up only when the Application is present and an attribution key was
        // supplied; the optional app key and app id are passed on only when non-empty.
        if (AppContext.getApplication() != null && !TextUtils.isEmpty(appsFlyerKey)) {
            String appKey = DeviceInfo.getAppKey(AppContext.getApplication());
            if (!TextUtils.isEmpty(appKey)) {
                p.c().a(appKey);
            }
            String appId = DeviceInfo.getAppId(AppContext.getApplication());
            if (!TextUtils.isEmpty(appId)) {
                p.c().b(appId);
            }

            p.c().a(appsFlyerKey, null);
            p.c().a(AppContext.getApplication());
        }
    }

    public static void initMoPub() {
        SdkConfiguration.Builder mopubBuilder = new SdkConfiguration.Builder("");
        // MoPub logs at debug level only when the SDK's own log flag is on.
        if (SdkConfig.getInstance().isLogEnabled()) {
            mopubBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);
        }

        // The adapter network is added only when a mediation app id is set, and that id goes into
        // the configuration map under "appId".
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getMediationAppId())) {
            Map<String, String> meta = new HashMap<>();
            meta.put("appId", SdkConfig.getInstance().getMediationAppId());
            mopubBuilder.withAdditionalNetwork("com.mopub.mobileads.TcashAdapterConfiguration");
            mopubBuilder.withMediatedNetworkConfiguration("com.mopub.mobileads.TcashAdapterConfiguration", meta);
        }

        SdkInitializationListener listener = new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                DebugLog.debug("onInitializationFinished");
                UserDataManager.getInstance().onSdkInitialized();
                SdkManager.startEventReceiver();
                SdkManager.startExtraActionReceiver();
                SdkManager.startCustomActionReceiver();
                SdkManager.startPowerReceiver();
                SdkManager.startPackageStateReceiver();
            }
        };
        // Initialization is asynchronous, and the ad wrappers report failure until MoPub says it
        // is initialized.
        MoPub.initializeSdk(AppContext.getApplication(), mopubBuilder.build(), listener);
    }

    private static void registerPackageStateReceiver() {
        // Unregistering first keeps a repeated call from leaving the old receiver registered next
        // to the new one.
        unregisterReceiver(packageStateReceiver);
        packageStateReceiver = new ApmoReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("apmo");
        filter.addAction("package_state");
        AppContext.getApplication().registerReceiver(packageStateReceiver, filter);
    }

    private static void registerPowerReceiver() {
        unregisterReceiver(powerReceiver);
        powerReceiver = new PowerAdReceiver();
        IntentFilter powerFilter = new IntentFilter();
        // Besides the literal "bach" action, this filter takes the system broadcasts for power
        // connected and disconnected.
        powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        powerFilter.addAction("bach");
        AppContext.getApplication().registerReceiver(powerReceiver, powerFilter);
    }

    private static void registerAdSenseReceiver() {
        unregisterReceiver(adSenseReceiver);
        adSenseReceiver = new AdSenseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("adsense");
        AppContext.getApplication().registerReceiver(adSenseReceiver, filter);
    }

    private static void registerEventReceiver() {
        unregisterReceiver(eventReceiver);
        IntentFilter filter = new IntentFilter();
        // The filter combines three actions returned by StringCipher.decrypt with the literal
        // action "one".
        filter.addAction(StringCipher.decrypt("", ""));
        filter.addAction(StringCipher.decrypt("", ""));
        filter.addAction(StringCipher.decrypt("", ""));
        filter.addAction("one");
        eventReceiver = new EventReceiver();
        AppContext.getApplication().registerReceiver(eventReceiver, filter);
    }

    private static void registerExtraActionReceiver() {
        unregisterReceiver(extraActionReceiver);
        extraActionReceiver = new ExtraActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringCipher.decrypt("", ""));
        filter.addAction("two");
        AppContext.getApplication().registerReceiver(extraActionReceiver, filter);
    }

    private static void registerCustomActionReceiver() {
        unregisterReceiver(customActionReceiver);
        customActionReceiver = new CustomActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringCipher.decrypt("", ""));
        filter.addAction("three");
        AppContext.getApplication().registerReceiver(customActionReceiver, filter);
    }

    public void initSdk(final Application application, final String appKey,
                        final String channel, String appsFlyerKey) {

        // 所有初始化操作 或 获取上下文 必须先创建Application的上下文
        AppContext.setApplication(application);

        // The credentials go into SdkConfig before initAttribution runs, because that method reads
        // the attribution key from there.
        SdkConfig.getInstance().setCredentials(appKey, channel, appsFlyerKey);

        // 初始化缓存存储工具
        CacheStore.getInstance().init();

        // 初始化归因Attribution
        initAttribution();

        // 初始化mopub并注册相应的Receiver
        initMoPub();

        // 初始化SDK内部加载的模块管理器
        ModuleInitializer.getInstance().init(application, SdkConfig.getInstance().isLogEnabled());

        // The strategy work runs on the shared executor at background priority, so initSdk returns
        // without waiting for any network response.
        TaskExecutor.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                StrategyLoader.StrategyRequestBuilder builder = new StrategyLoader.StrategyRequestBuilder();
                // The loader is built with the ads flag from SdkConfig, which the SdkManager
                // constructor set from the builder.
                StrategyLoader strategyLoader = builder.setAdsEnabled(SdkConfig.getInstance().isAdsEnabled()).build();
                strategyLoader.start(application, appKey, channel);

                // Starts the capped strategy download whose result AdStrategyManager later reads
                // from preferences.
                AdStrategyManager.getInstance().loadStrategy();
            }

        });

        // This receiver is registered right away, unlike the other five, which wait for MoPub's
        // initialization callback.
        registerAdSenseReceiver();

    }

}
