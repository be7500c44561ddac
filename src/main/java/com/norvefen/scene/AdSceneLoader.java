/*
 * Decides, for each ad scene, whether an interstitial ad request may go out. If so, it loads one
 * after a configured delay and passes the ad's events to the caller. Each public load method runs
 * the same gates in order: a rule for the scene's type number from AdStrategyManager, a skip
 * counter in preferences, a lifetime cap, a minimum gap since the last successful load, a
 * non-empty ad unit id and an in-flight flag. Every rejected call is reported to StatsReporter
 * with a last argument of 0, and every issued request with 1. The uLock, home, apmo and bach
 * scenes share one last-success timestamp in preferences, so a load in one holds back the others,
 * while wifi keeps its own.
 */
package com.norvefen.scene;

import android.text.TextUtils;

import com.norvefen.ads.InterstitialAd;
import com.norvefen.app.AppContext;
import com.norvefen.bean.RuleConfBean;
import com.norvefen.stats.StatsReporter;
import com.norvefen.util.DebugLog;
import com.norvefen.util.PrefUtil;
import com.norvefen.util.TaskExecutor;
import com.norvefen.rule.AdStrategyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告场景加载器
 */
public class AdSceneLoader {

    /**
     * Holds the most recent ad object for this scene. Each issued request replaces it with a new
     * InterstitialAd, and the other four ad fields work the same way for their scenes.
     */
    private InterstitialAd uLockLoading;
    private InterstitialAd homeLoading;
    private InterstitialAd wifiLoading;
    private InterstitialAd apmoLoading;
    private InterstitialAd bachLoading;

    /**
     * Per-scene in-flight flags. Each is set just before a request is scheduled and cleared by the
     * listener or by scheduleLoadingReset. While one is true, the matching load method rejects new
     * calls.
     */
    private boolean sceneLoading4Flag;
    private boolean uLockLoadingFlag;
    private boolean homeLoadingFlag;
    private boolean wifiLoadingFlag;
    private boolean sceneLoading9Flag;
    private boolean sceneLoading10Flag;
    private boolean apmoLoadingFlag;
    private boolean bachLoadingFlag;

    private List<InterstitialAd> pendingAds = new ArrayList<>();

    /**
     * Lazy holder idiom: the JVM creates INSTANCE on first access to this nested class, so the
     * single loader is built when getInstance is first called.
     */
    private static class SingletonHolder {
        private static final AdSceneLoader INSTANCE = new AdSceneLoader();
    }

    public static AdSceneLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Receives the ad events that each load method's listener forwards. Every forward is guarded
     * by a null check, so a caller may pass null and simply not be notified.
     */
    public interface LoadCallback {
        void onAdLoaded(InterstitialAd ad);
        void onAdFailed(InterstitialAd ad, String error);
        void onAdShown(InterstitialAd ad);
        void onAdClicked(InterstitialAd ad);
        void onAdClosed(InterstitialAd ad);
    }

    // 60 秒后清除对应场景的加载标记
    private void scheduleLoadingReset(int sceneId) {
        // Acts as a safety net: if a request never reports back, the flag still drops and the
        // scene is not blocked for good. The task also runs after a normal finish, when the flag
        // is already false.
        TaskExecutor.getInstance().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                // Scene numbers match the type numbers passed to findRuleByType: 5 uLock, 6 home,
                // 8 wifi, 11 bach, 12 apmo. A number with no case leaves every flag as it was.
                switch (sceneId) {
                    case 4: sceneLoading4Flag = false; break;
                    case 5: uLockLoadingFlag = false; break;
                    case 6: homeLoadingFlag = false; break;
                    case 8: wifiLoadingFlag = false; break;
                    case 9: sceneLoading9Flag = false; break;
                    case 10: sceneLoading10Flag = false; break;
                    case 11: bachLoadingFlag = false; break;
                    case 12: apmoLoadingFlag = false; break;
                }
            }
        }, 60000);
    }

    /**
     * uLock 场景广告加载
     */
    public void loadULockAd(final LoadCallback callback) {
        // Type 5 selects the uLock rule, which supplies the skip interval, the cap, the minimum
        // gap and the delay used below.
        RuleConfBean rule = AdStrategyManager.getInstance().findRuleByType(5);
        // Without a rule the scene is treated as switched off: the call is only reported as
        // rejected, and nothing is written to preferences.
        if (rule == null) {
            StatsReporter.report("uLock", 1, 0);
            return;
        }

        // 检查 interval 计数
        int currentInterval = PrefUtil.getInt(AppContext.getApplication(), "one_counter", 0);
        // Skip gate: the first interval calls only bump the stored counter. With an interval of 2,
        // the counter goes from 0 to 1, then from 1 to 2, and the third call passes. This method
        // never resets the counter, so every later call passes this gate too.
        if (currentInterval < rule.getInterval()) {
            PrefUtil.putInt(AppContext.getApplication(), "one_counter", currentInterval + 1);
            StatsReporter.report("uLock", 1, 0);
            return;
        }

        // 检查累计限制
        int totalCount = PrefUtil.getInt(AppContext.getApplication(), "one_current_count", 0);
        int configLimit = rule.getMaxCount();
        // A maximum of 0 means no cap. With a cap of 3 and three successful loads counted under
        // one_current_count, the call is rejected.
        if (configLimit != 0 && totalCount >= configLimit) {
            StatsReporter.report("uLock", 1, 0);
            return;
        }

        // 检查时间间隔
        long lastTime = PrefUtil.getLong(AppContext.getApplication(), "last_time_request_outside_interval", 0L);
        // Minimum gap, in seconds, since the last successful load of any scene sharing this key.
        // With a gap of 30 and a success 10 seconds ago, 10000 is below 30000 ms and the call is
        // rejected. A stored 0 means no success yet, so the first request passes.
        if (System.currentTimeMillis() - lastTime < rule.getTimeInterval() * 1000) {
            StatsReporter.report("uLock", 1, 0);
            return;
        }

        String adUnitId = AdStrategyManager.getInstance().getAdUnitId(5);
        // An empty or null ad unit id for type 5 leaves nothing to request, so the call is
        // rejected even after passing the earlier gates.
        if (TextUtils.isEmpty(adUnitId)) {
            StatsReporter.report("uLock", 1, 0);
            return;
        }

        // Rejects overlapping requests: a second call during the delay or while the ad loads is
        // dropped, not queued.
        if (uLockLoadingFlag) {
            StatsReporter.report("uLock", 1, 0);
            return;
        }

        // The flag must be set before the delayed task is scheduled. Otherwise each call arriving
        // during the delay would schedule its own request.
        uLockLoadingFlag = true;
        scheduleLoadingReset(5);

        // Delay before the request goes out, in seconds from the rule. A value of 0 issues the
        // request as soon as the scheduler runs the task.
        int delay = rule.getDelaySeconds();
        TaskExecutor.getInstance().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                // Created inside the delayed task, so the field keeps the earlier ad until the
                // delay ends.
                uLockLoading = new InterstitialAd();
                uLockLoading.load(AppContext.getApplication(), adUnitId, new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onLoaded(InterstitialAd ad) {
                        // The caller is told first; then the flag clears so that a later call may
                        // request again.
                        if (callback != null) callback.onAdLoaded(ad);
                        uLockLoadingFlag = false;
                        // Only a successful load stamps the shared time and raises the cap
                        // counter, so a failed request uses up neither the gap nor the cap.
                        PrefUtil.putLong(AppContext.getApplication(),
                                "last_time_request_outside_interval", System.currentTimeMillis());
                        AdStrategyManager.getInstance().incrementCounter("one_current_count");
                    }
                    @Override
                    public void onFailed(InterstitialAd ad, String error) {
                        // Clearing the flag on failure lets the next call retry at once, with no
                        // cost to the gap or the cap.
                        if (callback != null) callback.onAdFailed(ad, error);
                        uLockLoadingFlag = false;
                    }
                    @Override
                    public void onShown(InterstitialAd ad) {
                        if (callback != null) callback.onAdShown(ad);
                    }
                    @Override
                    public void onClicked(InterstitialAd ad) {
                        if (callback != null) callback.onAdClicked(ad);
                    }
                    @Override
                    public void onDismissed(InterstitialAd ad) {
                        if (callback != null) callback.onAdClosed(ad);
                    }
                });
                // Reported right after load is started, before the outcome is known, so a 1 here
                // counts issued requests, not filled ones.
                StatsReporter.report("uLock", 1, 1);
                DebugLog.debug("load uLock");
            }
        }, delay * 1000);
    }

    /**
     * Home 场景广告加载
     */
    public void loadHomeAd(final LoadCallback callback) {
        // Type 6 is the home rule. This method runs the uLock chain of gates with the two_
        // preference keys and the home flag.
        RuleConfBean rule = AdStrategyManager.getInstance().findRuleByType(6);
        if (rule == null) {
            StatsReporter.report("home", 1, 0);
            return;
        }

        int currentInterval = PrefUtil.getInt(AppContext.getApplication(), "two_counter", 0);
        // Same skip gate as uLock, counted under two_counter.
        if (currentInterval < rule.getInterval()) {
            PrefUtil.putInt(AppContext.getApplication(), "two_counter", currentInterval + 1);
            StatsReporter.report("home", 1, 0);
            return;
        }

        int totalCount = PrefUtil.getInt(AppContext.getApplication(), "two_current_count", 0);
        int configLimit = rule.getMaxCount();
        if (configLimit != 0 && totalCount >= configLimit) {
            StatsReporter.report("home", 1, 0);
            return;
        }

        // Reads the same timestamp key as uLock, apmo and bach, so a recent success in any of
        // those scenes also holds back home.
        long lastTime = PrefUtil.getLong(AppContext.getApplication(), "last_time_request_outside_interval", 0L);
        if (System.currentTimeMillis() - lastTime < rule.getTimeInterval() * 1000) {
            StatsReporter.report("home", 1, 0);
            return;
        }

        String adUnitId = AdStrategyManager.getInstance().getAdUnitId(6);
        if (TextUtils.isEmpty(adUnitId)) {
            StatsReporter.report("home", 1, 0);
            return;
        }

        if (homeLoadingFlag) {
            StatsReporter.report("home", 1, 0);
            return;
        }

        homeLoadingFlag = true;
        scheduleLoadingReset(6);

        int delay = rule.getDelaySeconds();
        TaskExecutor.getInstance().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                homeLoadingFlag = false;
            }
        }, 60000);

        // Runs once the rule's delay has passed. The request and its listener mirror uLock's,
        // except that the cap counter raised on success is two_current_count.
        TaskExecutor.getInstance().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                homeLoading = new InterstitialAd();
                homeLoading.load(AppContext.getApplication(), adUnitId, new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onLoaded(InterstitialAd ad) {
                        if (callback != null) callback.onAdLoaded(ad);
                        homeLoadingFlag = false;
                        PrefUtil.putLong(AppContext.getApplication(),
                                "last_time_request_outside_interval", System.currentTimeMillis());
                        // This is the key read by the home cap check above, so each successful
                        // home load brings the cap one step closer.
                        AdStrategyManager.getInstance().incrementCounter("two_current_count");
                    }
                    @Override
                    public void onFailed(InterstitialAd ad, String error) {
                        if (callback != null) callback.onAdFailed(ad, error);
                        homeLoadingFlag = false;
                    }
                    @Override
                    public void onShown(InterstitialAd ad) {
                        if (callback != null) callback.onAdShown(ad);
                    }
                    @Override
                    public void onClicked(InterstitialAd ad) {
                        if (callback != null) callback.onAdClicked(ad);
                    }
                    @Override
                    public void onDismissed(InterstitialAd ad) {
                        if (callback != null) callback.onAdClosed(ad);
                    }
                });
                StatsReporter.report("home", 1, 1);
                DebugLog.debug("load home");
            }
        }, delay * 1000);
    }

    /**
     * WiFi 场景广告加载
     */
    public void loadWifiAd(final LoadCallback callback) {
        // Type 8 is the wifi rule. The gates run as for uLock, using the three_ keys and the wifi
        // flag.
        RuleConfBean rule = AdStrategyManager.getInstance().findRuleByType(8);
        if (rule == null) {
            StatsReporter.report("wifi", 1, 0);
            return;
        }

        int currentInterval = PrefUtil.getInt(AppContext.getApplication(), "three_counter", 0);
        if (currentInterval < rule.getInterval()) {
            PrefUtil.putInt(AppContext.getApplication(), "three_counter", currentInterval + 1);
            StatsReporter.report("wifi", 1, 0);
            return;
        }

        int totalCount = PrefUtil.getInt(AppContext.getApplication(), "three_current_count", 0);
        int configLimit = rule.getMaxCount();
        if (configLimit != 0 && totalCount >= configLimit) {
            StatsReporter.report("wifi", 1, 0);
            return;
        }

        // Wifi keeps its own timestamp key, so its gap is measured only from its own last success.
        // Its loads do not hold back the other scenes.
        long lastTime = PrefUtil.getLong(AppContext.getApplication(), "last_time_request_three", 0L);
        if (System.currentTimeMillis() - lastTime < rule.getTimeInterval() * 1000) {
            StatsReporter.report("wifi", 1, 0);
            return;
        }

        String adUnitId = AdStrategyManager.getInstance().getAdUnitId(8);
        if (TextUtils.isEmpty(adUnitId)) {
            StatsReporter.report("wifi", 1, 0);
            return;
        }

        if (wifiLoadingFlag) {
            StatsReporter.report("wifi", 1, 0);
            return;
        }

        wifiLoadingFlag = true;
        scheduleLoadingReset(8);

        int delay = rule.getDelaySeconds();
        TaskExecutor.getInstance().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                wifiLoading = new InterstitialAd();
                wifiLoading.load(AppContext.getApplication(), adUnitId, new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onLoaded(InterstitialAd ad) {
                        if (callback != null) callback.onAdLoaded(ad);
                        wifiLoadingFlag = false;
                        // Stamps only the wifi key and leaves the shared timestamp untouched.
                        PrefUtil.putLong(AppContext.getApplication(), "last_time_request_three", System.currentTimeMillis());
                        AdStrategyManager.getInstance().incrementCounter("three_current_count");
                    }
                    @Override
                    public void onFailed(InterstitialAd ad, String error) {
                        if (callback != null) callback.onAdFailed(ad, error);
                        wifiLoadingFlag = false;
                    }
                    @Override
                    public void onShown(InterstitialAd ad) {
                        if (callback != null) callback.onAdShown(ad);
                    }
                    @Override
                    public void onClicked(InterstitialAd ad) {
                        if (callback != null) callback.onAdClicked(ad);
                    }
                    @Override
                    public void onDismissed(InterstitialAd ad) {
                        if (callback != null) callback.onAdClosed(ad);
                    }
                });
                StatsReporter.report("wifi", 1, 1);
                DebugLog.debug("load wifi");
            }
        }, delay * 1000);
    }

    /**
     * Apmo 场景广告加载
     */
    public void loadApmoAd(final LoadCallback callback) {
        // Type 12 is the apmo rule; the reset task below is scheduled with the same number so that
        // it clears the apmo flag.
        RuleConfBean rule = AdStrategyManager.getInstance().findRuleByType(12);
        if (rule == null) {
            StatsReporter.report("apmo", 1, 0);
            return;
        }

        int currentInterval = PrefUtil.getInt(AppContext.getApplication(), "apmo_counter", 0);
        if (currentInterval < rule.getInterval()) {
            PrefUtil.putInt(AppContext.getApplication(), "apmo_counter", currentInterval + 1);
            StatsReporter.report("apmo", 1, 0);
            return;
        }

        int totalCount = PrefUtil.getInt(AppContext.getApplication(), "apmo_current_count", 0);
        int configLimit = rule.getMaxCount();
        if (configLimit != 0 && totalCount >= configLimit) {
            StatsReporter.report("apmo", 1, 0);
            return;
        }

        // Shared timestamp key: a success in uLock, home or bach within the gap also rejects apmo.
        long lastTime = PrefUtil.getLong(AppContext.getApplication(), "last_time_request_outside_interval", 0L);
        if (System.currentTimeMillis() - lastTime < rule.getTimeInterval() * 1000) {
            StatsReporter.report("apmo", 1, 0);
            return;
        }

        String adUnitId = AdStrategyManager.getInstance().getAdUnitId(12);
        if (TextUtils.isEmpty(adUnitId)) {
            StatsReporter.report("apmo", 1, 0);
            return;
        }

        if (apmoLoadingFlag) {
            StatsReporter.report("apmo", 1, 0);
            return;
        }

        apmoLoadingFlag = true;
        scheduleLoadingReset(12);

        int delay = rule.getDelaySeconds();
        TaskExecutor.getInstance().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                apmoLoading = new InterstitialAd();
                apmoLoading.load(AppContext.getApplication(), adUnitId, new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onLoaded(InterstitialAd ad) {
                        if (callback != null) callback.onAdLoaded(ad);
                        apmoLoadingFlag = false;
                        PrefUtil.putLong(AppContext.getApplication(),
                                "last_time_request_outside_interval", System.currentTimeMillis());
                        // Raises the counter that the apmo cap check reads, only after a
                        // successful load.
                        AdStrategyManager.getInstance().incrementCounter("apmo_current_count");
                    }
                    @Override
                    public void onFailed(InterstitialAd ad, String error) {
                        if (callback != null) callback.onAdFailed(ad, error);
                        apmoLoadingFlag = false;
                    }
                    @Override
                    public void onShown(InterstitialAd ad) {
                        if (callback != null) callback.onAdShown(ad);
                    }
                    @Override
                    public void onClicked(InterstitialAd ad) {
                        if (callback != null) callback.onAdClicked(ad);
                    }
                    @Override
                    public void onDismissed(InterstitialAd ad) {
                        if (callback != null) callback.onAdClosed(ad);
                    }
                });
                StatsReporter.report("apmo", 1, 1);
                DebugLog.debug("load apmo");
            }
        }, delay * 1000);
    }

    /**
     * Bach 场景广告加载
     */
    public void loadBachAd(final LoadCallback callback) {
        // Type 11 is the bach rule; its reset task is scheduled with 11, which maps to the bach
        // flag in scheduleLoadingReset.
        RuleConfBean rule = AdStrategyManager.getInstance().findRuleByType(11);
        if (rule == null) {
            StatsReporter.report("bach", 1, 0);
            return;
        }

        int currentInterval = PrefUtil.getInt(AppContext.getApplication(), "bach_counter", 0);
        if (currentInterval < rule.getInterval()) {
            PrefUtil.putInt(AppContext.getApplication(), "bach_counter", currentInterval + 1);
            StatsReporter.report("bach", 1, 0);
            return;
        }

        int totalCount = PrefUtil.getInt(AppContext.getApplication(), "bach_current_count", 0);
        int configLimit = rule.getMaxCount();
        if (configLimit != 0 && totalCount >= configLimit) {
            StatsReporter.report("bach", 1, 0);
            return;
        }

        // Shared timestamp key again, so bach waits out the gap after any success in uLock, home
        // or apmo.
        long lastTime = PrefUtil.getLong(AppContext.getApplication(), "last_time_request_outside_interval", 0L);
        if (System.currentTimeMillis() - lastTime < rule.getTimeInterval() * 1000) {
            StatsReporter.report("bach", 1, 0);
            return;
        }

        String adUnitId = AdStrategyManager.getInstance().getAdUnitId(11);
        if (TextUtils.isEmpty(adUnitId)) {
            StatsReporter.report("bach", 1, 0);
            return;
        }

        if (bachLoadingFlag) {
            StatsReporter.report("bach", 1, 0);
            return;
        }

        bachLoadingFlag = true;
        scheduleLoadingReset(11);

        int delay = rule.getDelaySeconds();
        TaskExecutor.getInstance().getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                bachLoading = new InterstitialAd();
                bachLoading.load(AppContext.getApplication(), adUnitId, new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onLoaded(InterstitialAd ad) {
                        if (callback != null) callback.onAdLoaded(ad);
                        bachLoadingFlag = false;
                        PrefUtil.putLong(AppContext.getApplication(),
                                "last_time_request_outside_interval", System.currentTimeMillis());
                        // Raises the counter that the bach cap check reads, so failed loads never
                        // count toward the cap.
                        AdStrategyManager.getInstance().incrementCounter("bach_current_count");
                    }
                    @Override
                    public void onFailed(InterstitialAd ad, String error) {
                        if (callback != null) callback.onAdFailed(ad, error);
                        bachLoadingFlag = false;
                    }
                    @Override
                    public void onShown(InterstitialAd ad) {
                        if (callback != null) callback.onAdShown(ad);
                    }
                    @Override
                    public void onClicked(InterstitialAd ad) {
                        if (callback != null) callback.onAdClicked(ad);
                    }
                    @Override
                    public void onDismissed(InterstitialAd ad) {
                        if (callback != null) callback.onAdClosed(ad);
                    }
                });
                // As in the other scenes, this counts the request as issued before the listener
                // reports success or failure.
                StatsReporter.report("bach", 1, 1);
                DebugLog.debug("load bach");
            }
        }, delay * 1000);
    }
}
