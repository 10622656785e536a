// Stand-in for the Adjust SDK's attribution listener (an attribution service, not part of this build).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
