/*
 * Wraps the Adjust SDK: initAdjust starts it with a token from a string resource and registers
 * activity callbacks that forward resume and pause. The tracking methods report ad revenue, plain
 * events and purchases, but only after that start. It also works out the money open state for
 * MoneyUtil. A saved local flag opens it at once; otherwise attribution is polled every second on
 * a Handler until Adjust reports one. A non-organic network opens it, while an organic or empty
 * one falls through to a background HTTP recheck that retries up to three times before handing its
 * result to MoneyUtil.setOpenState.
 */
package com.yk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.applovin.mediation.MaxAd;
import com.yk.unity.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustUtil {
    private static final String TAG = "AdjustUtil";
    /**
     * Set by initAdjust once a non-empty token is found; every tracking method returns early while
     * it is false, so calls made before initialisation or without a token are dropped.
     */
    private static boolean bInit = false;
    /**
     * Counts empty recheck responses; it is read and written from the recheck threads and reset to
     * 0 in onRecheckRdmStateReturn.
     */
    private static int recheckCount = 0;

    public static void trackAdRevenue(MaxAd ad){
        if(!bInit) return;
        // Revenue is reported in USD with the AppLovin MAX source, alongside the ad's network,
        // unit id and placement.
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX);
        adjustAdRevenue.setRevenue(ad.getRevenue(), "USD");
        adjustAdRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adjustAdRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adjustAdRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    public static void trackEvent(String eventToken){
        if(!bInit) return;
        // A null or empty token is ignored rather than passed to AdjustEvent.
        if(eventToken == null || eventToken.isEmpty()) return;
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    public static void trackInAppPay(String eventToken, double amount, String id){
        // Defaults the currency to USD.
        trackInAppPay(eventToken, amount, id, "USD");
    }
    public static void trackInAppPay(String eventToken, double amount, String id, String currencyCode){
        if(!bInit) return;
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setRevenue(amount, currencyCode);
        event.setOrderId(id);
        Adjust.trackEvent(event);
    }

    public static void initAdjust(Application app){
        String token = app.getString(R.string.adjust_token);
        // An empty token leaves bInit false, so Adjust is never started and every tracking call
        // does nothing.
        if(TextUtils.isEmpty(token)) return;
        bInit = true;
        // Util.isDebug() as shown returns false, so the production environment and suppressed
        // logging are what run.
        String environment = Util.isDebug()
                ? AdjustConfig.ENVIRONMENT_SANDBOX
                : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(app, token, environment);
        config.setLogLevel(Util.isDebug() ? LogLevel.VERBOSE : LogLevel.SUPRESS);
        config.setSendInBackground(true);
        // A previously saved open state skips attribution entirely: the state opens immediately
        // and no listener or polling is installed.
        boolean bLocalOpenState = MoneyUtil.getLocalOpenState(app);
        Log.i(TAG, "initAdjust: " + bLocalOpenState);
        if(bLocalOpenState){
            MoneyUtil.setOpenState(true);
        }else {
            // Both the listener and the one-second poll lead to onAttributionChange, which cancels
            // the poll on its first call, so whichever reports first stops further polling.
            config.setOnAttributionChangedListener(attr -> onAttributionChange(app, attr));
            initHandler(app);
        }

        // The listener must be set on the config before Adjust.onCreate reads it.
        Adjust.onCreate(config);
        registerLifecycleCallbacks(app);
    }

    public static String getAdid(){
        return Adjust.getAdid();
    }

    private static void onAttributionChange(Application app, AdjustAttribution attribution){
        // Cancels the attribution poll so it cannot call this method again.
        cleanHandler();
        Log.i(TAG, "onAttributionChanged: " + attribution);
        boolean bOpen = false;
        // The network name is lower-cased before comparing, so "Organic" counts as organic and
        // goes to the recheck. Any other non-empty name opens the state and saves it locally, so
        // later launches skip attribution.
        if(attribution != null && !TextUtils.isEmpty(attribution.network)){
            String network = attribution.network.toLowerCase();
            if(!TextUtils.isEmpty(network) && !TextUtils.equals(network,"organic")){
                bOpen = true;
                MoneyUtil.setLocalOpenState(app, true);
            }
        }
        if(bOpen)
            MoneyUtil.setOpenState(true);
        else
            recheckRdmState(app);
    }

    private static void recheckRdmState(Application app){
        // Each recheck, including each retry, runs its blocking HTTP call on a new thread.
        new Thread(() -> subRecheckRdmState(app)).start();
    }
    private static void subRecheckRdmState(Application app){
        Util.logInfo("subRecheckRdmState");
        Map<String, String> adBody = new HashMap<>(4);
        // The request carries the Adjust id, app id and package name, and formatAdUrl also
        // receives the app secret resource.
        adBody.put("adjust_id", getAdid());
        adBody.put("app_id", app.getString(R.string.app_id).trim());
        adBody.put("package", app.getPackageName());
        String sResult = "";
        String adUrl = app.getString(R.string.money_recheck_url).trim();
        // An invalid URL leaves sResult empty, which goes straight to onRecheckRdmStateReturn and
        // closes the state.
        if(WebUtil.checkUrlValid(adUrl)){
            adUrl = WebUtil.formatAdUrl(adUrl, adBody, app.getString(R.string.app_secret).trim());
            sResult = WebUtil.get(adUrl, WebUtil.TYPE_FORM_DATA);
            if(TextUtils.isEmpty(sResult)){
                recheckCount ++;
                // An empty reply retries after 30 seconds through the handler. Counts 1 and 2
                // repost; on the third empty reply the count reaches 3 and the empty result is
                // passed on, closing the state.
                if(recheckCount < 3) {
                    handler.postDelayed(() -> recheckRdmState(app), 30 * 1000L);
                    return;
                }
            }
        }
        onRecheckRdmStateReturn(app, sResult);
    }
    private static void onRecheckRdmStateReturn(Application app, String result){
        Util.logInfo("onRecheckRdmStateReturn: " + result);
        boolean bOpen = false;
        // Resetting here gives a later recheck its three tries again.
        recheckCount = 0;
        try {
            if (TextUtils.isEmpty(result))
                return;
            JSONObject rs = new JSONObject(result);
            // Only err_code 0 with result.status 1 opens. Any other value leaves bOpen false, and
            // so does a parse failure or a missing result object, which throws and is caught.
            if (rs.optInt("err_code") == 0) {
                rs = rs.getJSONObject("result");
                int code = rs.optInt("status");
                if(code == 1) {
                    bOpen = true;
                    MoneyUtil.setLocalOpenState(app, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return for an empty result, so MoneyUtil
            // always receives an outcome.
            MoneyUtil.setOpenState(bOpen);
        }
    }
    /**
     * Created on the thread that calls initAdjust, so retries posted from the background thread
     * run on that thread's looper.
     */
    private static Handler handler;
    private static Runnable task;
    private static void initHandler(Application app){
        handler = new Handler();
        // Polls Adjust.getAttribution once a second and reposts itself while it is null;
        // cleanHandler removes any pending run when attribution arrives.
        task = () -> {
            AdjustAttribution attribution = Adjust.getAttribution();
            if(attribution != null){
                onAttributionChange(app, attribution);
            }else
                handler.postDelayed(task, 1000);
        };
        handler.postDelayed(task, 1000);
    }
    private static void cleanHandler(){
        if(handler != null){
            handler.removeCallbacks(task);
        }
        task = null;
    }

    private static void registerLifecycleCallbacks(Application app){
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Adjust is told about every activity's resume and pause so it can track sessions;
                // the other callbacks are left empty.
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

}
