/*
 * Checks the Cocos host activity: its GL surface view, script calls bridged to JavaScript, the
 * rewarded ad and the back key. It also checks NetworkUtil's offline dialog, which appears only
 * after 60 s without a network and reports OK presses through a NetworkCallback. The connectivity
 * check is a static switch, turned on at the start of the network test and off again at its end.
 */
package com.yk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.yk.HostLoop;
import com.yk.util.NetworkUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CocosActivityTest {
    @Test
    public void scriptCallsReachTheEngineAndAds() throws Exception {
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        // The engine's GL surface view must be the first child of the content view.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);

        // The apostrophe must reach JavaScript escaped as \' inside the quoted argument, and the
        // call runs on the GL thread, so the log is polled rather than checked at once.
        activity.callCocos("onPay", "it's");
        assertTrue(HostLoop.runUntil(() -> HostLoop.logCount("Cocos2dxJavascriptJavaBridge",
                "on GLThread: cc.AppsFlyerCallbackManager.callback.onPay('it\\'s');") == 1));
        // The reward ad is already ready after setup, with no wait.
        assertTrue(activity.adIsReady("REWARD"));
        activity.showAd("REWARD");
        assertEquals(1, HostLoop.logCount("AppLovin", "showAd reward-unit"));
        // Returning true shows the activity consumes the back key itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    @Config(application = Application.class)
    public void networkDialogAfterAMinuteOffline() {
        NetworkUtil.setConnectCheckEnabled(true);
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // The active network is given internet capability, but marking the default network
        // inactive makes the device count as offline.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        ShadowConnectivityManager network = shadowOf(manager);
        network.setNetworkCapabilities(manager.getActiveNetwork(), internet);
        network.setDefaultNetworkActive(false);
        // The broadcast is what makes the activity notice the change and start the offline timer.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // At 59 s there is still no dialog; one more second reaches the full minute and shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back online, pressing OK closes the dialog.
        network.setDefaultNetworkActive(true);
        dialog.findViewById(R.id.network_ok).performClick();
        assertFalse(dialog.isShowing());

        List<String> calls = new ArrayList<>();
        NetworkUtil.NetworkCallback callback = new NetworkUtil.NetworkCallback() {
            @Override
            public void connected() {
                calls.add("connected");
            }

            @Override
            public boolean disconnected() {
                calls.add("disconnected");
                return false;
            }
        };
        // With the network up, OK calls connected(); with it down, OK calls disconnected().
        NetworkUtil.showNetworkDialog(activity, callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.network_ok).performClick();
        network.setDefaultNetworkActive(false);
        NetworkUtil.showNetworkDialog(activity, callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.network_ok).performClick();
        assertEquals(List.of("connected", "disconnected"), calls);
        // Even after disconnected() returns false, the activity is not finishing.
        assertFalse(activity.isFinishing());
        // The switch is static, so it is turned off again for later tests.
        NetworkUtil.setConnectCheckEnabled(false);
    }
}
