package com.yk.ad;

import android.app.Activity;

/**
 * The helper for AdType.NULL, which unknown and unregistered types resolve to. It never
 * initializes, so every call does nothing and isReady is false.
 */
public class AdHelper_Null extends AdHelper {

    public AdHelper_Null(Activity activity, AdType type) {
        super(activity, type);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onLoadAd() {
    }

    @Override
    protected void onShowAd() {
    }

    @Override
    protected void onShowAd(int location, String extra) {
    }

    @Override
    protected boolean onIsReady() {
        return false;
    }

    @Override
    protected void onDispose() {
    }
}
