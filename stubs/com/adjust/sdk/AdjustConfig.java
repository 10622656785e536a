// Stand-in for the Adjust SDK's config (an attribution service, not part of this build).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String AD_REVENUE_APPLOVIN_MAX = "applovin_max_sdk";

    final String appToken;
    final String environment;
    OnAttributionChangedListener attributionListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * Both setters are empty here, while Adjust applies the log level and background sending.
     */
    public void setLogLevel(LogLevel logLevel) {
    }

    public void setSendInBackground(boolean sendInBackground) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }
}
