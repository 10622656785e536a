/*
 * Base for per-type ad helpers. It queues subclass hooks onto its activity's UI thread and keeps
 * one-shot callbacks keyed by event type. The constructor posts initialization, and the onInit
 * hook must set adInitializeState before loading, showing or readiness checks do anything.
 * Subclasses report events through invokeCallback, which dispatches the registered callback and
 * drops it.
 */
package com.yk.ad;

import android.app.Activity;

import com.yk.util.Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdHelper {
    private static final int callbackLen = IAdCallback.Type.values().length;

    protected enum State {
        None,
        Loading,
        Loaded,
        Showing
    }

    protected AdType adType;
    protected State state;
    protected Activity activity;

    protected Map<IAdCallback.Type, IAdCallback> callbackMap;
    protected boolean adInitializeState;

    public AdHelper(Activity activity, AdType type) {
        adType = type;
        this.activity = activity;
        this.state = State.None;
        // the H5 waiter thread sets callbacks while the UI thread invokes them
        callbackMap = new ConcurrentHashMap<>(callbackLen);
        adInitializeState = false;
        // With a null activity this post is dropped, so onInit never runs and the helper stays
        // inert: every call does nothing and isReady is false.
        runOnUiThread(this::initialize);
    }

    private void initialize() {
        onInit();
        loadAd();
    }

    public void loadAd() {
        if (adInitializeState) {
            runOnUiThread(this::onLoadAd);
        }
    }

    public void showAd() {
        if (adInitializeState) {
            runOnUiThread(this::onShowAd);
        }
    }

    public void showAd(int location, String extra) {
        if (adInitializeState) {
            runOnUiThread(() -> this.onShowAd(location, extra));
        }
    }

    public boolean isReady() {
        return adInitializeState && onIsReady();
    }

    public void dispose() {
        this.state = State.None;
        callbackMap.clear();
        runOnUiThread(this::onDispose);
    }

    public void setCallback(IAdCallback.Type type, IAdCallback callback) {
        if (callback != null) {
            callbackMap.put(type, callback);
        }
    }

    /**
     * Bit i of the mask selects the event with ordinal i, matching Type.index(); for example mask
     * 20 (binary 10100) registers the callback for onClose and onCloseOrEarly.
     */
    public void setCallback(int type_mask, IAdCallback callback) {
        for (int i = 0; i < callbackLen; ++i) {
            if (((1 << i) & type_mask) > 0) {
                setCallback(IAdCallback.Type.values()[i], callback);
            }
        }
    }

    protected void invokeCallback(IAdCallback.Type type) {
        IAdCallback callback = callbackMap.get(type);
        if (callback != null) {
            runOnUiThread(() -> callback.invoke(adType));
            // Removing the entry makes each callback fire once; callers must register again for
            // the next event.
            callbackMap.remove(type);
        }
        // A close of either kind also fires the combined close event and requests the next ad.
        if (type == IAdCallback.Type.onClose || type == IAdCallback.Type.onCloseEarly) {
            invokeCallback(IAdCallback.Type.onCloseOrEarly);
            loadAd();
        }
    }

    protected void runOnUiThread(Runnable run) {
        if (activity != null) {
            activity.runOnUiThread(run);
        }
    }

    protected void logInfo(String msg) {
        Util.logInfo(msg);
    }

    protected void logError(String msg) {
        Util.logError(msg);
    }

    protected abstract void onInit();
    protected abstract void onLoadAd();
    protected abstract void onShowAd();
    protected abstract void onShowAd(int location, String extra);
    protected abstract boolean onIsReady();
    protected abstract void onDispose();
}
