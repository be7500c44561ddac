package com.norvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.appsflyer.p;
import com.mopub.common.MoPub;
import com.norvefen.cache.CacheStore;
import com.norvefen.rule.AdStrategyManager;
import com.norvefen.rule.SdkConfig;
import com.norvefen.rule.SdkManager;
import com.norvefen.server.SdkServer;
import com.norvefen.util.PrefUtil;
import com.obmeren.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import push.fcm.core.FCMLib;

/** The ad SDK from the app's start, with the strategy and configs from the server stand-in's files. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * The config ids that launch waits on; "none" is the config without an ad unit id.
     */
    private static final String[] IDS = {"ulock", "home", "wifi", "bach", "apmo", "none"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdStrategyManager strategy = AdStrategyManager.getInstance();
    private final List<Boolean> subscribed = new ArrayList<>();
    private Host host;

    @Before
    public void launch() {
        // Set before the launch so the subscription made at start reaches the list.
        FCMLib.mFCMListener = subscribed::add;
        host = Host.launch();
        host.settle(1000); // MoPub's init
        // Polls up to 300 times 100 ms, 30 s of simulated time in all, until every id has cached
        // content.
        for (int i = 0; i < 300 && !cached(); i++) {
            host.settle(100); // the strategy and the configs
        }
        // Cleared so each test counts only its own requests; logging turned on only now records
        // just the test's own events.
        SdkServer.requests.clear();
        SdkConfig.getInstance().setLogEnabled(true);
    }

    private boolean cached() {
        for (String id : IDS) {
            if (CacheStore.getInstance().getContent(id).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void send(String... actions) {
        for (String action : actions) {
            app.sendBroadcast(new Intent(action));
        }
        host.settle(100);
    }

    private int pref(String key) {
        return PrefUtil.getInt(app, key, 0);
    }

    private String strategyData() {
        return PrefUtil.getString(app, "strategy_data", "");
    }

    /**
     * Matches whole request strings, so the parameter order must be the one the SDK sends.
     */
    private int stats(String scene, int result) {
        return Collections.frequency(SdkServer.requests, "/stats?scene=" + scene + "&type=1&result=" + result);
    }

    /**
     * Counts exact messages under the norvefen tag only.
     */
    private int logged(String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("norvefen")) {
            n += item.msg.equals(message) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startFetchesStrategyAndConfigsAndStartsModules() {
        assertEquals("YOUR_APP_ID", SdkConfig.getInstance().getAppKey());
        assertEquals("home", strategy.findRuleByType(6).getConfigId());
        assertTrue(cached());
        assertEquals("YOUR_APP_SECRET", p.c().devKey);
        assertSame(app, p.c().application);
        assertTrue(MoPub.isSdkInitialized());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("apmo")));
        // The start subscribes once, with true.
        assertEquals(List.of(true), subscribed);
    }

    @Test
    public void builderSettingsReachTheSdk() {
        new SdkManager.SdkBuilder().withAdsEnabled(true).withLogEnabled(false).build()
                .initSdk(app, "YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_APP_SECRET");
        host.settle(1000);
        // Builder settings show up in the first request after initSdk.
        assertTrue(SdkServer.requests.toString(), SdkServer.requests.get(0).contains("&ads_enabled=true"));
        send("one");
        host.settle(3000);
        // With logging off, no shown event is logged even though ads are enabled.
        assertEquals(0, logged("onInterstitialShown"));
    }

    @Test
    public void sceneAdsLoadShowAndReportToTheServer() {
        // the bach rule now names the config without an ad unit id: reported 0, nothing loaded
        PrefUtil.putString(app, "strategy_data", strategyData().replace("\"bach\"", "\"none\""));
        send("bach", "one", "three");
        host.settle(3000);
        assertEquals(1, stats("bach", 0));
        assertEquals(0, pref("bach_current_count"));
        // Report scenes differ from the broadcast actions: "one" reports as uLock and "three" as
        // wifi.
        assertEquals(1, stats("uLock", 1));
        assertEquals(1, stats("wifi", 1));
        // One stats request for each of the three broadcasts and nothing else.
        assertEquals(SdkServer.requests.toString(), 3, SdkServer.requests.size());
        assertEquals(1, pref("one_current_count"));
        assertEquals(1, pref("three_current_count"));
        assertEquals(2, logged("onInterstitialShown"));
        assertEquals(2, logged("onInterstitialDismissed"));
    }

    @Test
    public void strategyQueries() {
        // Types without a rule give null or an empty unit id; type 5 is uLock's rule.
        assertNull(strategy.findRuleByType(7));
        assertEquals("", strategy.getAdUnitId(3));
        assertEquals("", strategy.getAdUnitId(4));
        assertEquals("unit_ulock_interstitial", strategy.getAdUnitId(5));
        assertEquals("", strategy.getAdUnitId(9));
        assertEquals(0.8f, strategy.getAdWeight(5), 0f);
        strategy.incrementCounter("k");
        strategy.incrementCounter("k");
        assertEquals(2, pref("k"));
        // a missing config is fetched
        CacheStore.getInstance().putContent("home", "");
        // The first query finds no content and answers empty; the fetch it starts fills the cache
        // within 300 ms.
        assertEquals("", strategy.getAdUnitId(6));
        host.settle(300);
        assertEquals("unit_home_interstitial", strategy.getAdUnitId(6));
    }

    @Test
    public void adsenseReloadsTheStrategy() {
        // An empty rule list goes in first, so the reload can be seen replacing it.
        PrefUtil.putString(app, "strategy_data", "{\"rules\":[]}");
        send("adsense");
        host.settle(300);
        assertEquals(1, SdkServer.requests.size());
        assertTrue(SdkServer.requests.get(0).startsWith("/strategy?"));
        assertTrue(strategyData().contains("\"ulock\""));
    }

    @Test
    public void intervalCountAndTimeRules() {
        send("two"); // home's interval 1: the first call only counts
        assertEquals(1, pref("two_counter"));
        PrefUtil.putInt(app, "two_current_count", 2);
        send("two"); // home's limit 2 reached
        PrefUtil.putInt(app, "one_current_count", 99);
        send("one"); // uLock's limit 0: none
        host.settle(2000);
        // The call is still counted, 99 to 100.
        assertEquals(100, pref("one_current_count"));
        PrefUtil.putInt(app, "two_current_count", 0);
        send("two", "bach", "apmo"); // within 30 s of uLock's load: the shared timestamp stops them
        send("three"); // wifi keeps its own timestamp
        host.settle(3000);
        assertEquals(1, pref("three_current_count"));
        // as if uLock and wifi had loaded 30 s ago: bach's 30 s have passed, wifi's 60 s have not
        PrefUtil.putLong(app, "last_time_request_outside_interval", System.currentTimeMillis() - 30000);
        PrefUtil.putLong(app, "last_time_request_three", System.currentTimeMillis() - 30000);
        send("bach", "three");
        host.settle(1000);
        assertEquals(SdkServer.requests.toString(), 1, pref("bach_current_count"));
        assertEquals(1, pref("three_current_count"));
        // Each of the three "two" calls above ends in a 0 report for home.
        assertEquals(3, stats("home", 0));
        assertEquals(1, stats("bach", 0));
        assertEquals(1, stats("apmo", 0));
        assertEquals(1, stats("wifi", 0));
        assertEquals(1, stats("wifi", 1));
    }

    @Test
    public void loadingFlagAndItsResetAfter60s() {
        SdkConfig.getInstance().setSandboxMode(true); // the load starts but never answers
        send("one");
        host.settle(2000);
        send("one"); // still loading
        SdkConfig.getInstance().setSandboxMode(false);
        host.settle(60000);
        send("one"); // the flag was reset
        host.settle(2000);
        // The second call, made while the first was still loading, accounts for the single 0
        // report.
        assertEquals(2, stats("uLock", 1));
        assertEquals(1, stats("uLock", 0));
        assertEquals(1, pref("one_current_count"));
    }

    @Test
    public void dailyResetOfTheCountsOnANewDate() {
        PrefUtil.putInt(app, "one_current_count", 5);
        // Any rule lookup runs the date check.
        strategy.findRuleByType(5);
        host.settle(100);
        String today = PrefUtil.getString(app, "last_date", "");
        assertEquals(5, pref("one_current_count"));
        // An earlier stored date clears every scene's count and stores today's date again.
        PrefUtil.putString(app, "last_date", "2000-01-01");
        PrefUtil.putInt(app, "two_current_count", 2);
        strategy.findRuleByType(5);
        host.settle(100);
        assertEquals(0, pref("one_current_count"));
        assertEquals(0, pref("two_current_count"));
        assertEquals(today, PrefUtil.getString(app, "last_date", ""));
        // Guards the comparison above: the first lookup must have stored a date.
        assertNotEquals("", today);
    }

    @Test
    public void configRequestsPerLaunchAndCycle() {
        // at most 3 requests per id in one launch, here for a config the server does not have
        PrefUtil.putString(app, "strategy_data", strategyData().replace("\"home\"", "\"gone\""));
        for (int i = 0; i < 5; i++) {
            assertEquals("", strategy.getAdUnitId(6));
            host.settle(200);
        }
        // Five queries, but only three requests.
        assertEquals(3, Collections.frequency(SdkServer.requests, "/config?id=gone"));
        // apmo's config (cycle 300 s) fetched 301 s ago is fetched again
        assertEquals("unit_apmo_interstitial", strategy.getAdUnitId(12));
        // Moves the last fetch back 301 s, one second past the 300 s cycle, instead of waiting.
        CacheStore.getInstance().setLastRequestTime("apmo", CacheStore.getInstance().getLastRequestTime("apmo") - 301000);
        // Stale content answers empty until the new fetch arrives.
        assertEquals("", strategy.getAdUnitId(12));
        host.settle(300);
        // Index 3 skips the three requests for "gone".
        assertEquals(List.of("/config?id=apmo"), SdkServer.requests.subList(3, SdkServer.requests.size()));
        assertEquals("unit_apmo_interstitial", strategy.getAdUnitId(12));
    }
}
