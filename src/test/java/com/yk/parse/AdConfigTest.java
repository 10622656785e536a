/*
 * Covers the config code's failure paths with no server running. It feeds malformed or rejected
 * replies to WebParseDefault and checks that earlier AdGlobalData values survive. It also checks
 * that an empty reply from LifeCycleManager's request still reaches the extensions' onParseEnd,
 * and that formatAdUrl leaves unsigned a value it cannot decode.
 */
package com.yk.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.yk.ad.AdHelperFactory;
import com.yk.ad.LifeCycleManager;
import com.yk.data.AdGlobalData;
import com.yk.util.WebUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The config's error paths; no ad-config server runs here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void parse(String json) {
        // Runs the default parser followed by the two extension parsers, which read the data rows.
        new WebParseDefault().parse(context, json, Arrays.asList(new WebParseExtendDefault(), new WebParseExtend()));
    }

    @Test
    public void badRepliesAndRowsKeepPreviousValues() {
        AdGlobalData.setAdsCountLimit(4);
        // A reply with err_code 1 is rejected whole: its row would set 9, but the limit stays 4
        // and no game config JSON is kept.
        parse("{err_code:1,err_msg:'sign error',result:{config:{enable:1},"
                + "data:{ball:[{staticKey:'adsCountLimit',staticValue:'9'}]}}}");
        assertEquals(4, AdGlobalData.getAdsCountLimit());
        assertNull(AdGlobalData.gameConfigJson);

        // Each row's value fails to parse as its number type ("many", "half", and "1.5" where a
        // whole number is read), so each row is skipped and the values asserted below stay in
        // place.
        parse("{err_code:0,result:{config:{enable:2},data:{tongyong:["
                + "{staticKey:'adsCountLimit',staticValue:'many'},"
                + "{staticKey:'transferMaxAdRate01',staticValue:'half'},"
                + "{staticKey:'ControlAdflyWebAdTime',staticValue:'1.5'}]}}}");
        assertEquals(4, AdGlobalData.getAdsCountLimit());
        assertEquals(100, AdGlobalData.getMaxRewardRate());
        assertEquals(90000, AdGlobalData.getLoopH5AdTimeMillis());
    }

    @Test
    public void emptyReplyStillEndsTheParse() throws Exception {
        // Counted down in onParseEnd; the test waits at most 10 s for it.
        CountDownLatch ended = new CountDownLatch(1);
        AdHelperFactory.addWebParseExtend(new IWebParseExtend() {
            @Override
            public void parseDetail(Context context, JSONObject jsonObject) {
            }

            @Override
            public void onParseEnd(Context context) {
                ended.countDown();
            }
        });
        // Starts the config request; with no server the reply is empty, yet the parse must still
        // end.
        LifeCycleManager.onCreate((Application) context);
        assertTrue(ended.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void valueThatCannotBeDecodedLeavesTheUrlUnsigned() {
        // "100%" is not valid percent-encoding, so the URL comes back with the raw pair and no
        // sign parameter.
        assertEquals("http://localhost/ad/init?rate=100%",
                WebUtil.formatAdUrl("http://localhost/ad/init", Map.of("rate", "100%"), "secret"));
    }
}
