// Stand-in for the Adjust SDK (an attribution service, not part of this build). onCreate keeps the
// config, gives the install an adid and reports its attribution on the main looper: "Organic",
// since nothing here came from a campaign; only a test's own call to setAttributionNetwork changes
// that. Events and ad revenue are logged.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static String network = "Organic";
    private static AdjustConfig config;
    private static String adid;
    private static AdjustAttribution attribution;

    public static void setAttributionNetwork(String attributionNetwork) {
        network = attributionNetwork;
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
        attribution = new AdjustAttribution(network);
        Log.i(TAG, "onCreate token " + config.appToken + " (" + config.environment + "), adid " + adid);
        if (config.attributionListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> config.attributionListener.onAttributionChanged(attribution));
        }
    }

    public static String getAdid() {
        return adid;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }
}
