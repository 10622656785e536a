/*
 * Starts UMeng analytics from string resources with automatic page collection and forwards
 * activity resume and pause to it; when the app key is empty nothing starts and every other method
 * does nothing.
 */
package com.yk.util;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yk.unity.R;

/**
 * UMeng相关操作
 * */
public class UMengUtil {
    private static boolean bInit = false;

    public static void initUMeng(Application app){
        String appKey = app.getString(R.string.umeng_app_key);
        String channel = app.getString(R.string.umeng_channel);
        if(TextUtils.isEmpty(appKey)) return;

        bInit = true;
        UMConfigure.init(app, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Takes effect only after initUMeng has succeeded, so it must be called after initialisation.
     */
    public static void setLogEnabled(boolean enabled){
        if(bInit)
            UMConfigure.setLogEnabled(enabled);
    }

    public static void onResume(Activity ctx){
        if(bInit)
            MobclickAgent.onResume(ctx);
    }
    public static void onPause(Activity ctx){
        if(bInit)
            MobclickAgent.onPause(ctx);
    }
}
