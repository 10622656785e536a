/*
 * Forwards lifecycle events to the UMeng, Adjust, network and ad utilities. The Application
 * onCreate starts the server ad-settings fetch. The Activity onCreate registers the ad helpers,
 * and onDestroy disposes them. Pause and resume go to UMeng, IronSource and the network utility.
 */
package com.yk.ad;

import android.app.Activity;
import android.app.Application;

import com.ironsource.mediationsdk.IronSource;
import com.yk.util.AdjustUtil;
import com.yk.util.NetworkUtil;
import com.yk.util.UMengUtil;

public class LifeCycleManager {

    public static void onCreate(Application app) {
        UMengUtil.initUMeng(app);
        AdjustUtil.initAdjust(app);
        AdHelperFactory.init(app);
    }

    public static void onCreate(Activity activity) {
        AdHelperFactory.init(activity);
        NetworkUtil.onCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        AdHelperFactory.dispose();
        NetworkUtil.onDestroy(activity);
    }

    public static void onPause(Activity activity) {
        UMengUtil.onPause(activity);
        IronSource.onPause(activity);
        NetworkUtil.onPause(activity);
    }

    public static void onResume(Activity activity) {
        UMengUtil.onResume(activity);
        IronSource.onResume(activity);
        NetworkUtil.onResume(activity);
    }

}
