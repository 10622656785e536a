/*
 * Test screen whose buttons drive the BANNER, INSERT and REWARD ad helpers by name through
 * AdHelperFactory. Each lifecycle step is forwarded to LifeCycleManager after the superclass has
 * handled it.
 */
package com.yk.test;

import android.app.Activity;
import android.os.Bundle;

import com.yk.ad.AdHelperFactory;
import com.yk.ad.LifeCycleManager;
import com.yk.unity.R;

public class DemoActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_demo_layout);
        LifeCycleManager.onCreate(this);

        // BANNER gets only a show button, while INSERT and REWARD each get separate load and show
        // buttons.
        findViewById(R.id.btn_show_banner).setOnClickListener(view -> AdHelperFactory.get("BANNER").showAd());

        findViewById(R.id.btn_load_insert).setOnClickListener(view -> AdHelperFactory.get("INSERT").loadAd());
        findViewById(R.id.btn_show_insert).setOnClickListener(view -> AdHelperFactory.get("INSERT").showAd());

        findViewById(R.id.btn_load_reward).setOnClickListener(view -> AdHelperFactory.get("REWARD").loadAd());
        findViewById(R.id.btn_show_reward).setOnClickListener(view -> AdHelperFactory.get("REWARD").showAd());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle override here calls super first and LifeCycleManager second.
        LifeCycleManager.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifeCycleManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycleManager.onResume(this);
    }
}
