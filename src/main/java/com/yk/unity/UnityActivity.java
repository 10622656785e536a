/*
 * Unity host activity that exposes ad controls to the game and enforces a daily cap on reward ads.
 * Callbacks registered through setAdCallbackState forward events to Unity with callUnity. For
 * onReward they also raise todayPlayAdCount, which is persisted in shared preferences and reset in
 * onCreate when the stored day is not today. The showAd overloads refuse REWARD ads once the count
 * reaches AdGlobalData's limit and show a toast instead.
 */
package com.yk.unity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yk.ad.AdHelper;
import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdType;
import com.yk.ad.IAdCallback;
import com.yk.ad.LifeCycleManager;
import com.yk.data.AdGlobalData;
import com.yk.util.MoneyUtil;
import com.yk.util.Util;

import java.util.HashMap;
import java.util.Map;

public class UnityActivity extends UnityPlayerActivity {

    /**
     * Posts to the UI thread and sends func(value) to the Unity object named UNITY_TARGET. Any
     * failure, such as having no current activity, is only printed.
     */
    public static void callUnity(String func, String value) {
        try {
            UnityPlayer.currentActivity.runOnUiThread(() ->
                    UnityPlayer.UnitySendMessage(UnityAdapterDefine.UNITY_TARGET, func, value)
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works as in CocosActivity: rate is a percentage tested against a draw from 0 to 99, so rate
     * 30 wins 30 of 100 draws.
     */
    protected boolean rateTest(int rate, String purpose) {
        int activeRate = (int) (Math.random() * 100);
        Util.logInfo(String.format("概率检测: %s. 总概率：%s, 随机值: %s", purpose, rate, activeRate));
        return rate > activeRate;
    }

    protected boolean showAdByRate(AdType type, int rate, String purpose) {
        if (rateTest(rate, purpose)) {
            showAd(type);
            return true;
        }
        return false;
    }

    public void ShowToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The cap applies only when the limit is positive. With a limit of 5, a count of 5 or more
     * blocks REWARD; with the default -1 nothing is blocked. Other ad types always pass.
     */
    protected void showAd(AdType type) {
        Log.e("---------for---",
                "showAd: "+"todayPlayAdCount:"+todayPlayAdCount +"---adsCountLimit:"+adsCountLimit());
        if (type == AdType.REWARD && (adsCountLimit() > 0 && todayPlayAdCount >= adsCountLimit())) {
            ShowToast("The number of advertisements broadcast today has reached the maximum");
        } else {
            AdHelperFactory.showAd(type);
        }
    }

    public void loadAd(String adName) {
        AdHelperFactory.get(adName).loadAd();
    }

    /**
     * The name-based overloads convert the name to an AdType only for the cap check; the helper is
     * still fetched by the original name.
     */
    public void showAd(String type) {
        Log.e("---------for---",
                "showAd: "+"todayPlayAdCount:"+todayPlayAdCount +"---adsCountLimit:"+adsCountLimit());
        AdType adType = AdHelperFactory.toAdType(type);
        if (adType == AdType.REWARD&&(adsCountLimit()>0&&todayPlayAdCount >= adsCountLimit())){
            ShowToast("The number of advertisements broadcast today has reached the maximum");
        }else{
            AdHelperFactory.get(type).showAd();
        }
    }

    public void showAd(String type, int location, String extra) {
        Log.e("---------for---",
                "showAd: "+"todayPlayAdCount:"+todayPlayAdCount +"---adsCountLimit:"+adsCountLimit());
        AdType adType = AdHelperFactory.toAdType(type);
        if (adType == AdType.REWARD&&(adsCountLimit()>0&&todayPlayAdCount >= adsCountLimit())){
            ShowToast("The number of advertisements broadcast today has reached the maximum");
        }else{
            AdHelperFactory.get(type).showAd(location, extra);
        }
    }

    /**
     * Built lazily on the first setAdCallbackState call, and maps each callback type to its Unity
     * method name.
     */
    private Map<IAdCallback.Type, String> adCallbackMethodMap;

    public void setAdCallbackState(String name, String callbackType) {
        if (adCallbackMethodMap == null) {
            adCallbackMethodMap = new HashMap<>();
            adCallbackMethodMap.put(IAdCallback.Type.onLoad, UnityAdapterDefine.AD_CALLBACK_ON_LOAD);
            adCallbackMethodMap.put(IAdCallback.Type.onShow, UnityAdapterDefine.AD_CALLBACK_ON_SHOW);
            adCallbackMethodMap.put(IAdCallback.Type.onReward, UnityAdapterDefine.AD_CALLBACK_ON_REWARD);
            adCallbackMethodMap.put(IAdCallback.Type.onClose, UnityAdapterDefine.AD_CALLBACK_ON_CLOSE);
            adCallbackMethodMap.put(IAdCallback.Type.onFail, UnityAdapterDefine.AD_CALLBACK_ON_FAIL);
            adCallbackMethodMap.put(IAdCallback.Type.onClick, UnityAdapterDefine.AD_CALLBACK_ON_CLICK);
            adCallbackMethodMap.put(IAdCallback.Type.onCloseEarly, UnityAdapterDefine.AD_CALLBACK_ON_CLOSE_EARLY);
            adCallbackMethodMap.put(IAdCallback.Type.onCloseOrEarly, UnityAdapterDefine.AD_CALLBACK_ON_CLOSE_OR_EARLY);
        }

        AdHelper adHelper = AdHelperFactory.get(name);
        try {
            // valueOf throws for an unknown callback name. The catch below swallows the error, and
            // no callback is set.
            IAdCallback.Type callbackTypeConvert = IAdCallback.Type.valueOf(callbackType);
            String method = adCallbackMethodMap.get(callbackTypeConvert);
            if (method != null) {
                // The callback first passes the event type's name to Unity. For onReward it then
                // increments and saves the counter, so only rewards delivered through a callback
                // set here are counted.
                adHelper.setCallback(callbackTypeConvert, type -> {
                    callUnity(method, type.name());
                    if (callbackTypeConvert==IAdCallback.Type.onReward){
                        todayPlayAdCount+=1;
                        Util.setSharedPreferencesValue(this,TodayPlayAdCountKey,todayPlayAdCount);
                        Log.e("---------for---",
                                "setAdCallbackState: "+"todayPlayAdCount:"+todayPlayAdCount +"---adsCountLimit:"+adsCountLimit());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideAd(String type) {
        AdHelperFactory.get(type).dispose();
    }

    public boolean adIsReady(String type) {
        return AdHelperFactory.get(type).isReady();
    }

    /**
     * Null until the server config has been parsed with game rows.
     */
    public String getServerConfigJson() {
        return AdGlobalData.gameConfigJson;
    }

    public int adsCountLimit(){
        return AdGlobalData.getAdsCountLimit();
    }



    /**
     * Both keys are shared-preference names; the count is stored as an int and the timestamp as a
     * string.
     */
    private static final String TodayPlayAdCountKey = "TODAY_PLAY_AD_COUNT_KEY";
    /**
     * Loaded from preferences in onCreate and 0 before then.
     */
    public int todayPlayAdCount = 0;
    private static final String TodayTimeStampKey = "TODAY_TIME_STAMP_KEY";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("------0---for---","onCreate天 todayPlayAdCount: "+todayPlayAdCount);
        LifeCycleManager.onCreate(this);
        // Redeem events reach Unity through OnRedeemReady as the amount's string form.
        MoneyUtil.addOpenEvent(redeemMoney -> {
            callUnity(UnityAdapterDefine.ON_REDEEM_READY, String.valueOf(redeemMoney));
        });

        todayPlayAdCount= Util.getSharedPreferencesValue(this,TodayPlayAdCountKey,0);
        // With no stored timestamp, the default "0" parses to the epoch, which is not today. A
        // first launch therefore resets the count and stores the current time. The timestamp is
        // rewritten only on a reset, so it keeps the first launch of each day.
        long nowTime=System.currentTimeMillis();
        Log.d("----1-----for---","onCreate天 todayPlayAdCount: "+todayPlayAdCount);
        // reset the daily counter when the stored timestamp is not from today
        if (!Util.TimeIsToday(nowTime,Long.parseLong(Util.getSharedPreferencesValue(this,TodayTimeStampKey,"0")))) {
            todayPlayAdCount = 0;
            Util.setSharedPreferencesValue(this,TodayPlayAdCountKey,todayPlayAdCount);
            Util.setSharedPreferencesValue(this,TodayTimeStampKey,String.valueOf(nowTime));
            Log.d("-----2----for---","onCreate不是同一天 todayPlayAdCount: "+todayPlayAdCount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle override here calls super first and then LifeCycleManager.
        LifeCycleManager.onDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycleManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifeCycleManager.onPause(this);
    }
}
