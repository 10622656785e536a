/*
 * Presents the view made by AdflyH5View.Create as an ad. The helper counts as initialized only
 * when that view exists, and the view's show and close events are forwarded as onShow and onClose
 * callbacks.
 */
package com.yk.ad;

import android.app.Activity;

import com.yk.view.AdflyH5View;

public class AdHelper_H5 extends AdHelper {
    protected AdflyH5View h5View;

    public AdHelper_H5(Activity activity, AdType type) {
        super(activity, type);
    }

    @Override
    protected void onInit() {
        h5View = AdflyH5View.Create(activity);
        if (h5View != null) {
            adInitializeState = true;
            h5View.registerCallback(new AdflyH5View.AdflyH5Callback() {
                @Override
                public void onShow() {
                    invokeCallback(IAdCallback.Type.onShow);
                }

                @Override
                public void onClose() {
                    invokeCallback(IAdCallback.Type.onClose);
                }
            });
        }
    }

    @Override
    protected void onLoadAd() {
        logInfo("call h5 ad load.");
        h5View.loadUrl();
    }

    @Override
    protected void onShowAd() {
        logInfo("call h5 ad show.");
        h5View.show();
    }

    @Override
    protected void onShowAd(int location, String extra) {
        // Location and extra are ignored; this re-enters the public showAd, which posts the plain
        // onShowAd.
        showAd();
    }

    @Override
    protected boolean onIsReady() {
        // Always true, so isReady reduces to whether the view was created.
        return true;
    }

    @Override
    protected void onDispose() {
        // never created without an H5 URL
        if (h5View != null) {
            h5View.close();
        }
    }

}
