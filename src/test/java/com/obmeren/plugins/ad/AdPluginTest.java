package com.obmeren.plugins.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;
import com.obmeren.start.Host;

import io.flutter.app.DartMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {
    private static final String AD = "plugins.obmeren.com/ad";

    private Host host;

    // Ids differ between tests: the ads' registries outlive a test.
    private void call(String method, String args) {
        // Every method answers true, even when the outcome is an onFailed message to Dart.
        assertEquals(true, host.call(AD, method, Host.json(args)).value);
    }

    private List<DartMessenger.Message> sent() {
        List<DartMessenger.Message> sent = new ArrayList<>();
        for (DartMessenger.Message m : host.messenger.sentToDart) {
            // Only this channel's messages count, since other plugins may also send to Dart.
            if (m.channel.equals(AD)) sent.add(m);
        }
        return sent;
    }

    private List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (DartMessenger.Message m : sent()) methods.add(m.call.method);
        return methods;
    }

    private Object arg(int i, String key) {
        return sent().get(i).call.argument(key);
    }

    private void start() {
        host = Host.launch();
        // MoPub needs this time to initialize; without it every load fails with an "initializing"
        // message.
        host.settle(1000);
    }

    @Test
    public void bannerLoadsShowsAtTheBottomAndIsDestroyed() {
        start();
        call("loadBanner", "{\"id\":101,\"zoneId\":\"b1\"}");
        assertEquals(Arrays.asList("onLoaded"), methods());
        assertEquals(101, arg(0, "id"));

        call("showBanner", "{\"id\":101}");
        host.settle(100);
        // The banner's container takes the ad's id as its view id.
        ViewGroup layout = host.activity.findViewById(101);
        View banner = layout.getChildAt(0);
        assertTrue(banner instanceof MoPubView);
        // The banner sits at the bottom: it starts below the top and ends at the layout's bottom
        // edge.
        assertTrue(banner.getTop() > 0);
        assertEquals(layout.getHeight(), banner.getBottom());

        call("destroyBanner", "{\"id\":101}");
        assertNull(host.activity.findViewById(101));
        // A second destroy must still answer true.
        call("destroyBanner", "{\"id\":101}"); // a second time: nothing left to destroy
    }

    @Test
    public void interstitialLoadsThenShowsAndIsDismissed() {
        start();
        call("loadInterstitial", "{\"id\":201,\"zoneId\":\"i1\"}");
        assertEquals(Arrays.asList("onLoaded"), methods());
        call("showInterstitial", "{\"id\":201}");
        assertEquals(Arrays.asList("onLoaded", "onShown", "onDismissed"), methods());
        assertEquals(201, arg(2, "id"));
        call("destroyInterstitial", "{\"id\":201}");
        call("destroyInterstitial", "{\"id\":201}"); // a second time: nothing left to destroy
        assertNull(InterstitialAd.findById(201));
    }

    @Test
    public void rewardedVideoLoadsThenPlaysRewardsAndCloses() {
        start();
        call("loadRewardedVideo", "{\"zoneId\":\"r1\"}");
        assertEquals(Arrays.asList("onLoaded"), methods());
        call("showRewardedVideo", "{\"zoneId\":\"r1\"}");
        assertEquals(Arrays.asList("onLoaded", "onStarted", "onCompleted", "onClosed"), methods());
        // Index 2 is onCompleted, which carries the reward amount.
        assertEquals(10, arg(2, "amount"));
    }

    @Test
    public void loadsBeforeMoPubIsReadyOrWithoutZoneFail() {
        host = Host.launch();
        call("loadBanner", "{\"id\":401,\"zoneId\":\"b1\"}");
        // With no settle after launch, MoPub is still initializing.
        assertEquals(Arrays.asList("onFailed"), methods());
        assertTrue(((String) arg(0, "errorMsg")).contains("initializing"));

        host.settle(1000);
        call("loadBanner", "{\"id\":402,\"zoneId\":\"\"}");
        call("loadInterstitial", "{\"id\":403,\"zoneId\":\"\"}");
        call("loadRewardedVideo", "{\"zoneId\":\"\"}");
        assertEquals(Arrays.asList("onFailed", "onFailed", "onFailed", "onFailed"), methods());
        // Index 0 is the initializing failure, so only indices 1 to 3 are empty-zone failures.
        for (int i = 1; i < 4; i++) {
            assertEquals("MISSING_AD_UNIT_ID", arg(i, "errorMsg"));
        }
        call("showRewardedVideo", "{\"zoneId\":\"\"}");
        // Showing a rewarded video with an empty zone sends nothing to Dart, so the count stays at
        // 4.
        assertEquals(4, sent().size());
    }

    @Test
    public void bannerLoadsOnceAndShowWhileLoadingIsDoneOnLoad() {
        start();
        call("loadBanner", "{\"id\":501,\"zoneId\":\"\"}");
        call("loadBanner", "{\"id\":501,\"zoneId\":\"b1\"}");
        call("loadBanner", "{\"id\":502,\"zoneId\":\"b1\"}");
        call("loadBanner", "{\"id\":502,\"zoneId\":\"b1\"}");
        // One failure for the empty zone, and a single onLoaded for the three loads that have a
        // zone: a banner loads once.
        assertEquals(Arrays.asList("onFailed", "onLoaded"), methods());

        // Dart's calls without the looper running between them: each show comes while loading.
        host.messenger.callFromDart(AD, "loadBanner", Host.json("{\"id\":503,\"zoneId\":\"b1\"}"));
        host.messenger.callFromDart(AD, "showBanner", Host.json("{\"id\":503}"));
        host.messenger.callFromDart(AD, "loadInterstitial", Host.json("{\"id\":504,\"zoneId\":\"i1\"}"));
        host.messenger.callFromDart(AD, "showInterstitial", Host.json("{\"id\":504}"));
        host.settle(100);
        // The show that came while the banner was loading is carried out once the load ends.
        assertTrue(host.activity.findViewById(503) != null);
        // The interstitial's show also waits for its load: onShown and onDismissed come after the
        // last onLoaded.
        assertEquals(Arrays.asList("onFailed", "onLoaded", "onLoaded", "onLoaded", "onShown", "onDismissed"),
                methods());
    }
}
