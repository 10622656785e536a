/*
 * Checks the utility wrappers: messages sent to Unity, Adjust and UMeng calls, the same-day test
 * for timestamps and the preference helpers. It verifies each by the log lines that the SDK
 * classes write or by reading values back.
 */
package com.yk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.yk.HostLoop;
import com.yk.unity.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.GregorianCalendar;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Test
    public void engineAndAnalyticsCallsReachTheirSdks() {
        // Setup provides the current activity the Unity calls need, and it logs the MobclickAgent
        // onResume checked below.
        Robolectric.buildActivity(UnityActivity.class).setup();
        Util.call("AndroidCallUnity", "OnPay", "ok");
        Util.callRaw("AndroidCallUnity", "OnRaw", "1");
        // The count right after, with no looper idling, shows the task had already run.
        Util.onUiThreadRun(() -> Util.callRaw("AndroidCallUnity", "OnTask", "2"));
        assertEquals(1, HostLoop.logCount("UnityPlayer", "UnitySendMessage AndroidCallUnity.OnPay(ok)"));
        assertEquals(1, HostLoop.logCount("UnityPlayer", "AndroidCallUnity.OnRaw(1)"));
        assertEquals(1, HostLoop.logCount("UnityPlayer", "AndroidCallUnity.OnTask(2)"));

        AdjustUtil.trackInAppPay("pay_token", 1.99, "order-1");
        // The revenue is logged as 1.99 USD with the order id.
        assertEquals(1, HostLoop.logCount("Adjust", "trackEvent pay_token revenue 1.99 USD order order-1"));
        assertNotNull(AdjustUtil.getAdid());
        UMengUtil.setLogEnabled(true);
        assertEquals(1, HostLoop.logCount("UMConfigure", "setLogEnabled true"));
        assertEquals(1, HostLoop.logCount("MobclickAgent", "onResume UnityActivity"));
    }

    @Test
    @Config(application = Application.class)
    public void sameDayIsTheCalendarDate() {
        // Compares calendar dates, not elapsed time: 00:01 and 23:59 of one day match, but 23:59
        // and the next day's 00:01 do not, though only 2 minutes apart.
        long lateEvening = new GregorianCalendar(2026, 11, 17, 23, 59).getTimeInMillis();
        long earlyMorning = new GregorianCalendar(2026, 11, 17, 0, 1).getTimeInMillis();
        long nextMorning = new GregorianCalendar(2026, 11, 18, 0, 1).getTimeInMillis();
        assertTrue(Util.TimeIsToday(lateEvening, earlyMorning));
        assertFalse(Util.TimeIsToday(lateEvening, nextMorning));
    }

    @Test
    @Config(application = Application.class)
    public void preferencesKeepEachValueType() {
        Context context = RuntimeEnvironment.getApplication();
        // Each supported type round-trips when the default has the same type: int, float, boolean,
        // String, long and string set.
        Object[] values = {7, 1.5f, true, "text", 9L, Set.of("a", "b")};
        Object[] defaults = {0, 0f, false, "", 0L, Set.of()};
        for (int i = 0; i < values.length; i++) {
            Util.setSharedPreferencesValue(context, "key" + i, values[i]);
            assertEquals(values[i], Util.getSharedPreferencesValue(context, "key" + i, defaults[i]));
        }
        // A double is not a supported type, so nothing is stored under its key.
        Util.setSharedPreferencesValue(context, "double", 2.5);
        assertFalse(Util.getSharedPreferences(context).contains("double"));
    }
}
