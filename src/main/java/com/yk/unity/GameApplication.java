/*
 * Multidex application that hands itself to LifeCycleManager at startup.
 */
package com.yk.unity;

import androidx.multidex.MultiDexApplication;

import com.yk.ad.LifeCycleManager;

public class GameApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        LifeCycleManager.onCreate(this);


    }
}
