// Stand-in for AppLovin MAX's rewarded ad (an ad service, not part of this build). A load
// completes asynchronously on the main looper and makes the ad ready; showAd plays it at once
// (displayed, started, completed, rewarded, hidden) and it is then no longer ready. Only a test's
// own calls make loads fail (failNextLoads) or the viewer close an ad before its reward (skipNextShow).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private static final String TAG = "AppLovin";
    private static int loadFailures = 0;
    private static boolean skipping = false;

    private final MaxAd ad;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private boolean ready;

    public static void failNextLoads(int count) {
        loadFailures = count;
    }

    public static void skipNextShow() {
        skipping = true;
    }

    private MaxRewardedAd(String adUnitId) {
        ad = new MaxAd(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + ad.getAdUnitId());
        boolean fail = loadFailures > 0;
        if (fail) {
            loadFailures--;
        }
        mainHandler.post(() -> {
            if (fail) {
                listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError("no fill for " + ad.getAdUnitId()));
            } else {
                ready = true;
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        Log.i(TAG, "showAd " + ad.getAdUnitId());
        if (!ready) {
            listener.onAdDisplayFailed(ad, new MaxError("not ready: " + ad.getAdUnitId()));
            return;
        }
        ready = false;
        listener.onAdDisplayed(ad);
        listener.onRewardedVideoStarted(ad);
        if (skipping) {
            skipping = false;
        } else {
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward());
        }
        listener.onAdHidden(ad);
    }

    public void destroy() {
        Log.i(TAG, "destroy " + ad.getAdUnitId());
        ready = false;
    }
}
