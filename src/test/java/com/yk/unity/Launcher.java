package com.yk.unity;

import com.yk.HostLoop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.AdConfigServer;

/**
 * The start, not a test: Robolectric is the Android host. It creates GameApplication from the
 * manifest; this starts the stand-in ad-config server before it, sets up the launcher UnityActivity
 * and runs the main looper for ten seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @BeforeClass
    public static void startServer() throws Exception {
        AdConfigServer.start();
    }

    @Test
    public void launch() throws Exception {
        Robolectric.buildActivity(UnityActivity.class).setup();
        HostLoop.runUntil(() -> false);
    }
}
