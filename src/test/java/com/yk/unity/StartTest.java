/*
 * Launches UnityActivity against the local config server and checks the start-up wiring. That
 * covers the current activity given to UnityPlayer, the helper class the factory holds for each ad
 * type, and the values the server's config writes to AdGlobalData. It also covers the game-config
 * JSON handed to the script and the open state, which is decided only once the server's recheck
 * has answered.
 */
package com.yk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.yk.HostLoop;
import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdHelper_H5;
import com.yk.ad.AdHelper_Null;
import com.yk.ad.AdHelper_Reward;
import com.yk.ad.AdType;
import com.yk.data.AdGlobalData;
import com.yk.util.MoneyUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AdConfigServer.start();
    }

    @Test
    public void startsLauncherAndAppliesServerConfig() throws Exception {
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(AdHelperFactory.get(AdType.REWARD) instanceof AdHelper_Reward);
        assertTrue(AdHelperFactory.get(AdType.H5) instanceof AdHelper_H5);
        // "BANNER" has no registered helper, so it resolves to the null helper.
        assertTrue(AdHelperFactory.get("BANNER") instanceof AdHelper_Null);

        // the tongyong rows come after the game's rows, so their values stay
        assertTrue(HostLoop.runUntil(() -> AdGlobalData.getAdsCountLimit() == 3));
        // The server's values end as reward rate 50 and an H5 loop time of 3000 ms.
        assertEquals(50, AdGlobalData.getMaxRewardRate());
        assertEquals(3000, AdGlobalData.getLoopH5AdTimeMillis());
        // The H5 ad URL comes from the server's config, pointing at the local server's /h5 page.
        assertEquals("http://localhost:18731/h5", AdGlobalData.getCustomH5AdUrl(activity));
        assertTrue(AdGlobalData.checkCustomH5AdCountryValid("GB"));
        // The game's own rows reach the script unchanged, including values (30 and 5) that differ
        // from those applied above.
        assertEquals("{serverConfig:[{\"staticKey\":\"transferMaxAdRate01\",\"staticValue\":\"30\"},"
                + "{\"staticKey\":\"adsCountLimit\",\"staticValue\":\"5\"}]}", activity.getServerConfigJson());
        // enable 2 defers to the third-party state, which the server's recheck opened
        assertTrue(HostLoop.runUntil(MoneyUtil::isReady));
        // Open only after the recheck has made the state ready.
        assertTrue(MoneyUtil.getOpenState());
    }
}
