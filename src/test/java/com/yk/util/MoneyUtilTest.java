/*
 * Tests MoneyUtil's open state and the EventUtil queue it uses. The effective state comes from an
 * OpenSetting, where 0 closes, 1 opens and 2 defers to the third-party state, which Adjust
 * attribution or a stored local value can set. Open events wait in EventUtil until the state is
 * ready and then run once with the result. Each test first resets MoneyUtil's static fields and
 * queue, as a new process would.
 */
package com.yk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.Adjust;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoneyUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test starts as a new process does: neither state known, no queued events. */
    @Before
    public void newProcess() throws Exception {
        // The fields are private, so reflection resets them; getEnumConstants()[0] is the first
        // constant of each field's enum type.
        for (String name : new String[] {"_thirdOpenState", "_openSetting"}) {
            Field field = MoneyUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType().getEnumConstants()[0]);
        }
        // Queued open events are keyed by MoneyUtil's class name, so clearing that key drops them.
        EventUtil.clearEvent(MoneyUtil.class.getName());
    }

    @Test
    public void settingsDecideOutrightAndOpenIsSticky() {
        MoneyUtil.setOpenState(false);
        // Setting 1 opens even though the third-party state is false, and stores open locally.
        MoneyUtil.setOpenSetting(app, 1);
        assertTrue(MoneyUtil.getOpenState());
        assertTrue(MoneyUtil.getLocalOpenState(app));
        MoneyUtil.setOpenState(true);
        // Setting 0 closes even though the third-party state is true.
        MoneyUtil.setOpenSetting(app, 0);
        assertFalse(MoneyUtil.getOpenState());
        // Close leaves the stored state
        assertTrue(MoneyUtil.getLocalOpenState(app));
        // Under setting 2 the earlier open stays: a later false does not close it.
        MoneyUtil.setOpenSetting(app, 2);
        MoneyUtil.setOpenState(false);
        assertTrue(MoneyUtil.getOpenState());
    }

    @Test
    public void eventsQueuedBeforeReadyRunOnce() {
        List<Object> results = new ArrayList<>();
        // Queued before the state is ready; setOpenState alone does not run it.
        MoneyUtil.addOpenEvent(results::add);
        MoneyUtil.setOpenState(true);
        assertEquals(List.of(), results);
        // Making the setting valid marks the state ready and runs the queued event once with true.
        MoneyUtil.checkOpenSettingValid();
        assertEquals(List.of(true), results);
        MoneyUtil.setOpenSetting(MoneyUtil.OpenSetting.Close);
        // Once ready, a new event runs at once with the current result, false under Close, and the
        // first event does not run again.
        MoneyUtil.addOpenEvent(results::add);
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void campaignInstallOpensAndIsStored() {
        MoneyUtil.setOpenSetting(MoneyUtil.OpenSetting.Third);
        // A non-organic attribution network under setting Third opens and stores the state.
        Adjust.setAttributionNetwork("Facebook Installs");
        AdjustUtil.initAdjust(app);
        shadowOf(Looper.getMainLooper()).idle();
        // Attribution is static in the Adjust library, so it is set back to Organic for other
        // tests.
        Adjust.setAttributionNetwork("Organic");
        assertTrue(MoneyUtil.getOpenState());
        assertTrue(MoneyUtil.getLocalOpenState(app));
    }

    @Test
    public void storedStateOpensAtStart() {
        MoneyUtil.setOpenSetting(MoneyUtil.OpenSetting.Third);
        // A stored open state opens at initAdjust, with no looper idling needed.
        MoneyUtil.setLocalOpenState(app, true);
        AdjustUtil.initAdjust(app);
        assertTrue(MoneyUtil.getOpenState());
    }

    @Test
    public void onceListenersRunNewestFirstThenGo() {
        List<String> calls = new ArrayList<>();
        EventUtil.Action once = data -> calls.add("once " + data);
        // The once listener, though registered later, runs first and is dropped after the first
        // invoke, so invoke 2 reaches only the kept one.
        EventUtil.registerEvent("key", data -> calls.add("kept " + data), false);
        EventUtil.registerEvent("key", once, true);
        EventUtil.invokeEvent("key", 1);
        EventUtil.invokeEvent("key", 2);
        assertEquals(List.of("once 1", "kept 1", "kept 2"), calls);

        // Two registrations and one unregister leave one, so "once" still runs; invoke with no
        // data passes null.
        EventUtil.registerEvent("key", once, false);
        EventUtil.registerEvent("key", once, false);
        EventUtil.unregisterEvent("key", once);
        EventUtil.invokeEvent("key");
        assertEquals(List.of("once 1", "kept 1", "kept 2", "once null", "kept null"), calls);
    }
}
