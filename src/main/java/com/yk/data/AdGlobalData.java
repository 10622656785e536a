/*
 * Process-wide static store for ad settings that the server-config parsers write and the
 * activities read; each setter logs the new value, and each field keeps its default until a setter
 * runs.
 */
package com.yk.data;

import android.content.Context;
import android.text.TextUtils;

import com.yk.util.Util;

import java.util.HashSet;
import java.util.Set;

public class AdGlobalData {

    /**
     * Stays 100 until a transferMaxAdRate01 row supplies another value.
     */
    private static int maxRewardRate = 100;

    public static void setMaxRewardRate(int maxRewardRate) {
        log("setMaxRewardRate: " + maxRewardRate);
        AdGlobalData.maxRewardRate = maxRewardRate;
    }

    public static int getMaxRewardRate() {
        return maxRewardRate;
    }

    /**
     * The default is -1, and UnityActivity enforces the daily reward cap only when this is above
     * zero.
     */
    private static int adsCountLimit = -1;
    public static void setAdsCountLimit(int count){
        log("set ads count limit: " + count);
        adsCountLimit = count;
    }
    public static int getAdsCountLimit(){
        return adsCountLimit;
    }

    /**
     * The loop interval is in milliseconds, converted from minutes by the parser, and stays -1
     * until configured.
     */
    private static long loopH5AdTimeMillis = -1;
    public static void setLoopH5AdTimeMillis(long loopH5AdTimeMillis) {
        log("loop show h5 ad: " + loopH5AdTimeMillis);
        AdGlobalData.loopH5AdTimeMillis = loopH5AdTimeMillis;
    }
    public static long getLoopH5AdTimeMillis() {
        return loopH5AdTimeMillis;
    }

    private static String customH5AdUrl = "";
    public static void setCustomH5AdUrl(String url) {
        customH5AdUrl = url;
    }
    public static String getCustomH5AdUrl(Context context) {
        return customH5AdUrl;
    }

    /**
     * Entries are stored trimmed and upper-cased. The set is only added to, never cleared, so
     * repeated calls accumulate countries.
     */
    private static final Set<String> customH5AdCountries = new HashSet<>();
    public static void setCustomH5AdCountries(String countries) {
        log("set custom h5 ad countries: " + countries);
        if (TextUtils.isEmpty(countries)) {
            return;
        }

        String[] arr = countries.split(",");
        for (String country : arr) {
            customH5AdCountries.add(country.trim().toUpperCase());
        }
    }
    /**
     * The lookup is exact and the argument is not normalised, so "us" misses an entry stored as
     * "US".
     */
    public static boolean checkCustomH5AdCountryValid(String country) {
        boolean result = customH5AdCountries.contains(country);
        log("checkCustomH5AdCountryValid. " + country + ": " + result);
        return result;
    }




    /**
     * Null until WebParseDefault finds the game-code rows; after that it holds them wrapped as
     * {serverConfig:[...]}.
     */
    public static String gameConfigJson = null;

    private static void log(String msg) {
        Util.logInfo(msg);
    }
}
