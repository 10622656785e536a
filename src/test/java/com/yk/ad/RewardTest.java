/*
 * Drives the rewarded-ad path end to end under Robolectric: through the script-facing
 * UnityActivity methods, the DemoActivity buttons and the AdHelper returned by AdHelperFactory.
 * Tests that need server config start AdConfigServer once for the class and poll with HostLoop
 * until the config arrives. The others run against a plain Application and step the main looper
 * themselves. Ad SDK behaviour is driven through static MaxRewardedAd switches and checked by
 * counting log lines, so static state is reset before a test ends.
 */
package com.yk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.yk.HostLoop;
import com.yk.data.AdGlobalData;
import com.yk.test.DemoActivity;
import com.yk.unity.R;
import com.yk.unity.UnityActivity;
import com.yk.util.Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    /**
     * AdConfigServer.start returns at once when a server already runs, so each test class can call
     * it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AdConfigServer.start();
    }

    /**
     * Runs only main-looper tasks already due; unlike idleFor it does not move the clock, so retry
     * delays do not elapse.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scriptShowsRewardedAdsUpToTheDailyCap() throws Exception {
        // Polls up to 200 times, 50 ms apart (about 10 s), until the server's config has set the
        // daily cap to 3; the rest of the test depends on that cap.
        assertTrue(HostLoop.runUntil(() -> AdGlobalData.getAdsCountLimit() == 3));
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        // Registering onReward and onClose is what makes the show below send exactly one
        // UnitySendMessage for each.
        activity.setAdCallbackState("REWARD", "onReward");
        activity.setAdCallbackState("REWARD", "onClose");
        activity.loadAd("REWARD");
        assertTrue(HostLoop.runUntil(() -> activity.adIsReady("REWARD")));
        activity.showAd("REWARD");
        assertEquals(1, HostLoop.logCount("UnityPlayer", "UnitySendMessage AndroidCallUnity.AdCallbackOnReward(REWARD)"));
        assertEquals(1, HostLoop.logCount("UnityPlayer", "AdCallbackOnClose(REWARD)"));
        // One completed show raises the daily count stored under TODAY_PLAY_AD_COUNT_KEY from 0 to
        // 1.
        assertEquals(1, (int) Util.getSharedPreferencesValue(activity, "TODAY_PLAY_AD_COUNT_KEY", 0));
        assertEquals(1, HostLoop.logCount("Adjust", "trackEvent complete_show"));
        assertEquals(1, HostLoop.logCount("Adjust", "trackAdRevenue applovin_max_sdk"));

        // Jumps the in-memory count straight to the cap of 3 rather than showing two more ads, so
        // the next show must be refused.
        activity.todayPlayAdCount = activity.adsCountLimit();
        // The helper reloads after the first show, so readiness is awaited again before the
        // refused show.
        assertTrue(HostLoop.runUntil(() -> activity.adIsReady("REWARD")));
        activity.showAd("REWARD", 2, "shop");
        assertEquals("The number of advertisements broadcast today has reached the maximum",
                ShadowToast.getTextOfLatestToast());
        // Still one showAd in the SDK log, which proves the capped call only toasted and never
        // reached the SDK.
        assertEquals(1, HostLoop.logCount("AppLovin", "showAd"));
    }

    @Test
    @Config(application = Application.class)
    public void testScreenShowsRewardedAdAndIgnoresOtherTypes() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        List<AdType> rewarded = new ArrayList<>();
        // Collects the AdType of each onReward the factory's REWARD helper reports.
        AdHelperFactory.setCallback(AdType.REWARD, IAdCallback.Type.onReward, rewarded::add);
        // Lets the activity's posted setup run before any button is pressed.
        idle();
        demo.findViewById(R.id.btn_load_reward).performClick();
        idle();
        // The banner and insert buttons must not add to the list; only the reward show below fires
        // onReward, giving exactly [REWARD].
        demo.findViewById(R.id.btn_show_banner).performClick();
        demo.findViewById(R.id.btn_load_insert).performClick();
        demo.findViewById(R.id.btn_show_insert).performClick();
        demo.findViewById(R.id.btn_show_reward).performClick();
        assertEquals(List.of(AdType.REWARD), rewarded);
    }

    @Test
    @Config(application = Application.class)
    public void callbacksFollowTheirMaskAndFireOnce() {
        Robolectric.buildActivity(DemoActivity.class).setup();
        AdHelper helper = AdHelperFactory.get(AdType.REWARD);
        List<String> fired = new ArrayList<>();
        // The assertions below show mask 5 firing once for the load and once for the close.
        helper.setCallback(5, type -> fired.add("load or close"));
        helper.setCallback(IAdCallback.Type.onCloseOrEarly, type -> fired.add("close or early"));
        helper.loadAd();
        idle();
        // both units loaded, but the callback went once
        assertEquals(List.of("load or close"), fired);
        helper.showAd();
        // The show adds a second mask-5 entry for the close, and the onCloseOrEarly callback fires
        // for the same close.
        assertEquals(List.of("load or close", "load or close", "close or early"), fired);

        helper.setCallback(IAdCallback.Type.onClose, type -> fired.add("close"));
        helper.setCallback(IAdCallback.Type.onCloseEarly, type -> fired.add("early"));
        // Runs pending main-looper work so the helper has an ad again before the second show.
        idle();
        // Makes the next show end early instead of completing.
        MaxRewardedAd.skipNextShow();
        helper.showAd();
        // After the early close only the onCloseEarly callback adds an entry; none of the earlier
        // callbacks fire again.
        assertEquals(List.of("load or close", "load or close", "close or early", "early"), fired);
    }

    @Test
    @Config(application = Application.class)
    public void failedLoadsRetryThreeTimes() {
        // 100 failures is more than the test can use up, so every load in the window fails.
        MaxRewardedAd.failNextLoads(100);
        Robolectric.buildActivity(DemoActivity.class).setup();
        // Ten minutes of looper time covers every retry delay; 2 first loads plus 3 retries for
        // each of the 2 units gives the 8 asserted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // The failure count is static, so leaving it set would fail loads in later tests.
        MaxRewardedAd.failNextLoads(0);
        // both units at first, then the three retries: two at 30 s, one at 60 s
        assertEquals(8, HostLoop.logCount("AppLovin", "loadAd"));
    }

    @Test
    @Config(application = Application.class)
    public void dailyCountResetsOnANewDay() {
        Context app = RuntimeEnvironment.getApplication();
        // A timestamp 24 hours back marks the stored day as past.
        long yesterday = System.currentTimeMillis() - Duration.ofDays(1).toMillis();
        Util.setSharedPreferencesValue(app, "TODAY_TIME_STAMP_KEY", String.valueOf(yesterday));
        Util.setSharedPreferencesValue(app, "TODAY_PLAY_AD_COUNT_KEY", 2);
        // With yesterday's stamp the stored count of 2 is dropped and the day starts at 0.
        assertEquals(0, Robolectric.buildActivity(UnityActivity.class).setup().get().todayPlayAdCount);
        // The launch above saved today's stamp, so this count of 2 survives the next launch.
        Util.setSharedPreferencesValue(app, "TODAY_PLAY_AD_COUNT_KEY", 2);
        assertEquals(2, Robolectric.buildActivity(UnityActivity.class).setup().get().todayPlayAdCount);
    }

    @Test
    @Config(application = Application.class)
    public void unregisteredTypesResolveToTheNullHelperAfterDestroy() {
        AdGlobalData.setCustomH5AdUrl("");
        ActivityController<DemoActivity> demo = Robolectric.buildActivity(DemoActivity.class).setup();
        demo.destroy();
        idle();
        // Destroying the only activity leaves REWARD with the null helper.
        assertTrue(AdHelperFactory.get(AdType.REWARD) instanceof AdHelper_Null);
        // An unregistered type also resolves to the null helper, whose showAd does nothing, so
        // this call must not throw.
        AdHelperFactory.get("INSERT").showAd();

        // A new DemoActivity registers the reward helper again.
        Robolectric.buildActivity(DemoActivity.class).setup().get().findViewById(R.id.btn_show_banner).performClick();
        assertTrue(AdHelperFactory.get(AdType.REWARD) instanceof AdHelper_Reward);
    }
}
