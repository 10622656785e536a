/*
 * Tests the H5 ad view that UnityActivity places in its content view. It checks the page URL from
 * the config server, the delayed first show, the reshow that follows a close, and that a country
 * outside the configured list starts no loop. A direct AdflyH5View test drives a load error, a
 * show and a reload, with AdflyH5Callback reporting each show and close.
 */
package com.yk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yk.HostLoop;
import com.yk.data.AdGlobalData;
import com.yk.test.DemoActivity;
import com.yk.unity.R;
import com.yk.unity.UnityActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adserver.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
public class H5AdTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AdConfigServer.start();
    }

    /**
     * Scans the content view's children for the H5 view and fails the test if there is none.
     */
    private static AdflyH5View h5View(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdflyH5View) {
                return (AdflyH5View) content.getChildAt(i);
            }
        }
        throw new AssertionError("no H5 view");
    }

    @Test
    public void showsAfterTheDelayAndLoopsAfterClose() throws Exception {
        // Waits for the server's config so the URL and loop time are set before the activity
        // builds the view.
        assertTrue(HostLoop.runUntil(() -> AdGlobalData.getAdsCountLimit() == 3));
        AdflyH5View view = h5View(Robolectric.buildActivity(UnityActivity.class).setup().get());
        assertEquals("http://localhost:18731/h5", shadowOf((WebView) view.findViewById(R.id.adfly_h5_wv)).getLastLoadedUrl());
        // The view is created hidden and becomes visible after the loop delay.
        assertTrue(HostLoop.runUntil(() -> view.getVisibility() == View.VISIBLE));

        view.findViewById(R.id.adfly_h5_close).performClick();
        // Close hides the view at once; the loop then shows it again.
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(HostLoop.runUntil(() -> view.getVisibility() == View.VISIBLE));
    }

    @Test
    @Config(application = Application.class)
    public void unlistedCountryStartsNoLoop() throws Exception {
        AdGlobalData.setCustomH5AdUrl("http://localhost:18731/h5");
        AdGlobalData.setLoopH5AdTimeMillis(1000);
        AdGlobalData.setCustomH5AdCountries("US");
        // The default locale's country, France, is not in the US-only list, so the view must stay
        // hidden.
        Locale.setDefault(Locale.FRANCE);
        AdflyH5View view = h5View(Robolectric.buildActivity(UnityActivity.class).setup().get());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    @Config(application = Application.class)
    public void loadErrorHidesTheViewShowClosesItAndItReloadsLater() {
        AdGlobalData.setCustomH5AdUrl("http://localhost:18731/h5");
        AdflyH5View view = AdflyH5View.Create(Robolectric.buildActivity(DemoActivity.class).setup().get());
        List<String> calls = new ArrayList<>();
        view.registerCallback(new AdflyH5View.AdflyH5Callback() {
            @Override
            public void onShow() {
                calls.add("show");
            }

            @Override
            public void onClose() {
                calls.add("close");
            }
        });
        WebView webView = view.findViewById(R.id.adfly_h5_wv);
        // Reports a load error for the page, so the next show cannot display it.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "http://localhost:18731/h5");
        view.show();
        assertEquals(View.GONE, view.getVisibility());
        // One close for the load error and one for the refused show.
        assertEquals(List.of("close", "close"), calls);

        // Thirty seconds of looper time lets the view reload, so the next show displays it and
        // reports onShow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        view.show();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(List.of("close", "close", "show"), calls);
    }
}
