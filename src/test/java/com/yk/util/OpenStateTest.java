/*
 * Launches UnityActivity against the local config server and follows the open-state check for an
 * organic install. Adjust reports the Organic network, the server's recheck decides the state, and
 * the result is sent to Unity as OnRedeemReady and stored locally.
 */
package com.yk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yk.HostLoop;
import com.yk.unity.UnityActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class OpenStateTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AdConfigServer.start();
    }

    @Test
    public void organicInstallAsksTheServerAndTellsUnity() throws Exception {
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        // Waits for any OnRedeemReady message, then requires that exactly one was sent and that it
        // carried true.
        assertTrue(HostLoop.runUntil(() -> HostLoop.logCount("UnityPlayer", "OnRedeemReady") > 0));
        assertEquals(1, HostLoop.logCount("UnityPlayer", "UnitySendMessage AndroidCallUnity.OnRedeemReady(true)"));
        assertEquals(1, HostLoop.logCount("AdjustUtil", "network: Organic"));
        // The server's decision is also kept in local storage.
        assertTrue(MoneyUtil.getLocalOpenState(activity));
    }
}
