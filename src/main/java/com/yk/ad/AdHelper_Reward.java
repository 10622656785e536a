/*
 * Runs rewarded video ads through the AppLovin MAX SDK with up to two ad units whose ids come from
 * string resources. In graft mode onInit does nothing. Otherwise it starts the SDK, and the SDK's
 * completion callback creates a listener-bound ad for each non-empty id and starts loading.
 * Listener events become AdHelper callbacks, failed loads are retried on a timer, and each show
 * tries the units in a randomly chosen order.
 */
package com.yk.ad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.yk.data.AdGlobalData;
import com.yk.unity.R;
import com.yk.util.AdjustUtil;
import com.yk.util.Util;

public class AdHelper_Reward extends AdHelper {
    private MaxRewardedAd[] maxAds;
    /**
     * Set when a video starts and cleared when the reward is granted, so the hide event reports
     * onCloseEarly if the user left before earning it.
     */
    private boolean bCloseEarly = false;
    private final long delayLoadTime = 30 * 1000;
    /**
     * Shared by both units and reset by any successful load; it bounds the timed retries in
     * onAdLoadFailed.
     */
    private int cntLoadFail = 0;

    private final Handler maxHandler = new Handler();
    // kept as one instance so a pending retry can be removed again
    private final Runnable delayLoadRunnable = this::loadAd;
    public AdHelper_Reward(Activity activity, AdType type) {
        super(activity, type);
    }

    @Override
    protected void onInit() {
        boolean graftMode = activity.getResources().getBoolean(R.bool.graft_mode);
        if (graftMode) {
            return;
        }
        adInitializeState = true;
        maxAds = new MaxRewardedAd[2];


        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.getInstance(activity).getUserSegment().setName(activity.getString(R.string.game_code));
        AppLovinSdk.initializeSdk(activity, c -> {
            initMaxRewardedAd(0, activity.getString(R.string.max_reward_id));
            initMaxRewardedAd(1, activity.getString(R.string.max_reward_id2));

            if (Util.isDebug()) {
                AppLovinSdk.getInstance(activity).showMediationDebugger();
            }
            // Loading starts here, once the units exist. The load that AdHelper.initialize issues
            // right after onInit finds only empty slots.
            loadAd();
        });


        AppLovinSdk.getInstance( activity ).getSettings().setCreativeDebuggerEnabled(Util.isDebug());
    }

    private void initMaxRewardedAd(int index, String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        final MaxRewardedAd maxAd = MaxRewardedAd.getInstance(adId, activity);
        // An empty id leaves its slot null, and every loop over maxAds skips null slots.
        maxAds[index] = maxAd;
        maxAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                logInfo("on max reward ad opened. " + index + "_" + adId);
                invokeCallback(IAdCallback.Type.onShow);
                bCloseEarly = true;
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                logInfo("on max reward ad completed.");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                logInfo("on max reward ad rewarded.");
                bCloseEarly = false;
                AdjustUtil.trackEvent(activity.getString(R.string.adjust_complete_show));
                AdjustUtil.trackAdRevenue(ad);
                invokeCallback(IAdCallback.Type.onReward);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                logInfo("on max reward ad loaded. " + index + "_" + adId);
                cntLoadFail = 0;
                maxHandler.removeCallbacks(delayLoadRunnable);
                invokeCallback(IAdCallback.Type.onLoad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                logInfo("on max reward ad displayed. ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                logInfo("on max reward ad hidden");
                invokeCallback(bCloseEarly ? IAdCallback.Type.onCloseEarly : IAdCallback.Type.onClose);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                logInfo("on max reward ad clicked");
                invokeCallback(IAdCallback.Type.onClick);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                logError("on max reward ad load failed: " + error.getAdLoadFailureInfo());
                cntLoadFail++;
                // Retries run at most three times, 30 seconds apart, and each one reloads both
                // units. A fourth consecutive failure stops retrying until a successful load
                // resets the count.
                if (cntLoadFail <= 3) {
                    maxHandler.postDelayed(delayLoadRunnable, delayLoadTime);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                logError("on max reward ad display failed: " + error.getAdLoadFailureInfo());
                invokeCallback(IAdCallback.Type.onFail);
            }
        });
    }

    @Override
    protected void onLoadAd() {
        logInfo("call load reward ad.");
        for (MaxRewardedAd maxAd : maxAds) {
            if (maxAd != null) {
                maxAd.loadAd();
            }
        }
    }

    @Override
    protected void onShowAd() {
        // If nothing is ready, a load is requested instead and no show callback follows.
        if (isReady()) {
            for (MaxRewardedAd maxAd : getMaxAds()) {
                if (maxAd != null &&  maxAd.isReady()) {
                    maxAd.showAd();
                    break;
                }
            }
        } else {
            loadAd();
        }
    }

    private MaxRewardedAd[] getMaxAds() {
        // rdV is 0 to 99, and the order swaps when rdV is below 100 minus the rate. So the rate is
        // the percent chance the first unit is preferred. With rate 70, maxV is 30 and rdV 0 to 29
        // swap the order in 30% of shows. A rate of 100 or more never swaps, and 0 or less always
        // swaps.
        int rdV = (int)(Math.random() * 100);
        int maxV = 100 - AdGlobalData.getMaxRewardRate();
        logInfo(String.format("swap reward ad. %s(%s)", rdV, maxV));
        if (maxV > rdV) {
            return new MaxRewardedAd[] {maxAds[1], maxAds[0]};
        }
        return maxAds;
    }

    @Override
    protected void onShowAd(int location, String extra) {
        showAd();
    }

    @Override
    public boolean onIsReady() {
        for (MaxRewardedAd maxAd : maxAds) {
            if (maxAd != null &&  maxAd.isReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDispose() {
        logInfo("call dispose reward ad.");
        // never created in graft mode
        if (maxAds == null) {
            return;
        }
        for (MaxRewardedAd maxAd : maxAds) {
            if (maxAd != null) {
                maxAd.destroy();
            }
        }
    }
}
