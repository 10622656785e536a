/*
 * Keeps one AdHelper per AdType and routes static load, show, readiness, dispose and callback
 * calls to it, falling back to the NULL helper. init(Application) fetches server ad settings on a
 * background thread. init(Activity) registers the reward and H5 helpers and arms a repeating H5
 * timer. dispose tears the helpers down. The timer re-arms itself through the H5 helper's onClose
 * callback, so each closed H5 ad schedules the next wait.
 */
package com.yk.ad;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yk.data.AdGlobalData;
import com.yk.parse.IWebParse;
import com.yk.parse.IWebParseExtend;
import com.yk.parse.WebParseDefault;
import com.yk.parse.WebParseExtend;
import com.yk.parse.WebParseExtendDefault;
import com.yk.unity.R;
import com.yk.util.Util;
import com.yk.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One helper per AdType. Types that are unknown or not registered resolve to the NULL entry, which
 * dispose keeps.
 */
public final class AdHelperFactory {
    private static final Map<AdType, AdHelper> HELPERS = new HashMap<>(AdType.values().length);
    static {
        // The NULL helper gets no activity, so it never initializes and every call on it does
        // nothing.
        HELPERS.put(AdType.NULL, new AdHelper_Null(null, AdType.NULL));
    }
    private static IWebParse WEB_PARSE = null;
    private static List<IWebParseExtend> WEB_PARSE_EXTENDS = new ArrayList<>(2);
    public static void setWebParse(IWebParse parse) {
        WEB_PARSE = parse;
    }
    public static void addWebParseExtend(IWebParseExtend parseExtension) {
        WEB_PARSE_EXTENDS.add(parseExtension);
    }
    public static void removeWebParseExtend(IWebParseExtend parseExtension) {
        WEB_PARSE_EXTENDS.remove(parseExtension);
    }

    private static boolean LOOP_H5_STATE = false;
    public static void checkAndDelayRunH5Ad() {
        // A waiting thread starts only when a positive loop interval is configured, the country
        // passes the H5 check, and no wait is already pending.
        if (AdGlobalData.getLoopH5AdTimeMillis() > 0
                && !HELPERS.isEmpty()
                && !LOOP_H5_STATE
                && AdGlobalData.checkCustomH5AdCountryValid(Util.getCountry())
        ) {
            new Thread(()->{
                LOOP_H5_STATE = true;
                SystemClock.sleep(AdGlobalData.getLoopH5AdTimeMillis());
                AdHelper helper = get(AdType.H5);
                // The onClose callback is one-shot, so it is registered again each cycle. If H5 is
                // no longer registered, get returns the NULL helper and the show does nothing.
                helper.setCallback(IAdCallback.Type.onClose, type->AdHelperFactory.checkAndDelayRunH5Ad());
                helper.showAd();
                LOOP_H5_STATE = false;
            }).start();
        }
    }

    public static void loadAd(AdType adType) {
        get(adType).loadAd();
    }
    public static void showAd(AdType adType) {
        get(adType).showAd();
    }
    public static void showAd(AdType adType, int location, String extra) {
        get(adType).showAd(location, extra);
    }
    public static boolean isReady(AdType adType) {
        return get(adType).isReady();
    }
    public static void disposeAd(AdType adType) {
        get(adType).dispose();
    }
    public static void setCallback(AdType adType, IAdCallback.Type type, IAdCallback cb) {
        get(adType).setCallback(type, cb);
    }

    public static AdType toAdType(String strType) {
        // valueOf is case-sensitive and throws for unknown names or null. Those cases are logged
        // and map to NULL, so "REWARD" gives REWARD while "reward" gives NULL.
        try {
            return AdType.valueOf(strType);
        } catch (Exception e) {
            Util.logError("convert AdType Error: " + strType);
            e.printStackTrace();
        }
        return AdType.NULL;
    }

    public static AdHelper get(String strType) {
        return get(toAdType(strType));
    }

    public static AdHelper get(AdType adType) {
        if (HELPERS.containsKey(adType)) {
            return HELPERS.get(adType);
        }
        return HELPERS.get(AdType.NULL);
    }

    static void dispose() {
        for (AdHelper helper : HELPERS.values()) {
            helper.dispose();
        }
        // Every helper is disposed first, then all entries but NULL are dropped so later lookups
        // fall back to it.
        HELPERS.keySet().removeIf(type -> type != AdType.NULL);
    }
    static void init(Activity activity) {
        HELPERS.put(AdType.REWARD, new AdHelper_Reward(activity, AdType.REWARD));
        HELPERS.put(AdType.H5, new AdHelper_H5(activity, AdType.H5));
        checkAndDelayRunH5Ad();
    }

    static void init(Application context) {
        new Thread(() -> subInitServerData(context)).start();
    }
    private static void subInitServerData(Application context) {
        String url = context.getString(R.string.ad_init_url);
        if (!WebUtil.checkUrlValid(url)) {
            return;
        }

        Map<String, String> params = new HashMap<>(4);
        params.put("app_id", context.getString(R.string.app_id));
        params.put("channel_id", context.getString(R.string.channel_id));
        params.put("version", context.getString(R.string.gameconfig_version));

        url = WebUtil.formatAdUrl(url, params, context.getString(R.string.app_secret));
        Util.logInfo("initServerData url: " + url);
        String json = WebUtil.get(url, WebUtil.TYPE_FORM_DATA);

        // The default parser and the two default extensions are installed only when no parser was
        // set beforehand through setWebParse.
        if (null == WEB_PARSE) {
            setWebParse(new WebParseDefault());
            addWebParseExtend(new WebParseExtendDefault());
            addWebParseExtend(new WebParseExtend());
        }

        // Parsing runs only on a non-empty response, but the extensions' onParseEnd hooks run
        // either way.
        if (!TextUtils.isEmpty(json)) {
            WEB_PARSE.parse(context, json, WEB_PARSE_EXTENDS);
        }
        if (null != WEB_PARSE_EXTENDS) {
            for (IWebParseExtend parseExtension : WEB_PARSE_EXTENDS) {
                parseExtension.onParseEnd(context);
            }
            WEB_PARSE_EXTENDS.clear();
        }
        // After one run, the extension list and the parser are released.
        WEB_PARSE_EXTENDS = null;
        setWebParse(null);
    }

}
