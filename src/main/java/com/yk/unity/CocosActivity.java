/*
 * Cocos2d-x host activity that connects the game to the ad layer. Script-facing methods look up ad
 * helpers in AdHelperFactory by type name, and callCocos sends results back by evaluating
 * JavaScript on the GL thread. Every lifecycle event is forwarded to SDKWrapper, and create,
 * destroy, pause and resume also go to LifeCycleManager.
 */
package com.yk.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdType;
import com.yk.ad.LifeCycleManager;
import com.yk.util.Util;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CocosActivity extends Cocos2dxActivity {
    /**
     * Time of the last accepted back press, in System.currentTimeMillis units.
     */
    private long mTime;

    /**
     * For functionName onLoad and parameter it's, the script is
     * cc.AppsFlyerCallbackManager.callback.onLoad('it\'s'); a null parameter becomes the text
     * null.
     */
    public void callCocos(final String functionName, final String parameter) {
        try {
            // escape the parameter so it stays inside the JS string literal
            final String escaped = String.valueOf(parameter).replace("\\", "\\\\").replace("'", "\\'");
            // The escape order above matters: backslashes are doubled before quotes are escaped,
            // otherwise the backslash added for a quote would be doubled too and would end the
            // literal.
            final String function = "cc.AppsFlyerCallbackManager.callback." + functionName + "('" + escaped + "');";
            // evalString is posted through runOnGLThread because the Cocos script engine runs on
            // the GL thread.
            runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(function));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean rateTest(int rate, String purpose) {
        // activeRate ranges from 0 to 99, so rate works as a percentage. Rate 30 passes for draws
        // 0 through 29, which is 30 of 100 values; rate 0 never passes, and 100 or more always
        // passes.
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

    protected void showAd(AdType type) {
        AdHelperFactory.showAd(type);
    }


    /**
     * The string overloads resolve the helper by name on every call, and hideAd disposes the
     * helper.
     */
    public void showAd(String type) {
        AdHelperFactory.get(type).showAd();
    }

    public void showAd(String type, int location, String extra) {
        AdHelperFactory.get(type).showAd(location, extra);
    }

    public void hideAd(String type) {
        AdHelperFactory.get(type).dispose();
    }

    public boolean adIsReady(String type) {
        return AdHelperFactory.get(type).isReady();
    }

    /**
     * The back key is always consumed and never reaches the superclass. mTime only refreshes once
     * more than 2000 ms have passed since its last refresh.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mTime > 2000) {
                mTime = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDKWrapper is initialised, and later destroyed, only when this activity is the task
        // root.
        if (isTaskRoot()) {
            SDKWrapper.getInstance().init(this);
        }
        LifeCycleManager.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isTaskRoot()) {
            SDKWrapper.getInstance().onDestroy();
        }

        LifeCycleManager.onDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        LifeCycleManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        LifeCycleManager.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Here and in onSaveInstanceState, onStart, onBackPressed and onConfigurationChanged,
        // SDKWrapper is called before super; the other forwards run after it.
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }
}
