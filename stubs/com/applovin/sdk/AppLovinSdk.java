// Stand-in for the AppLovin SDK (an ad service, not part of this build). Initialization completes
// asynchronously on the main looper; settings are logged.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Settings calls only log here, whereas AppLovin applies them and opens a debugger screen for
 * showMediationDebugger.
 */
public class AppLovinSdk {
    private static final String TAG = "AppLovin";
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized(Configuration configuration);
    }

    public static class Configuration {
    }

    public static class UserSegment {
        public void setName(String name) {
            Log.i(TAG, "user segment: " + name);
        }
    }

    public static class Settings {
        public void setCreativeDebuggerEnabled(boolean enabled) {
            Log.i(TAG, "creative debugger: " + enabled);
        }
    }

    private final UserSegment userSegment = new UserSegment();
    private final Settings settings = new Settings();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        // Always succeeds with an empty Configuration; AppLovin fetches it from its servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "sdk initialized");
            listener.onSdkInitialized(new Configuration());
        });
    }

    public void setMediationProvider(String provider) {
        Log.i(TAG, "mediation provider: " + provider);
    }

    public UserSegment getUserSegment() {
        return userSegment;
    }

    public Settings getSettings() {
        return settings;
    }

    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger");
    }
}
