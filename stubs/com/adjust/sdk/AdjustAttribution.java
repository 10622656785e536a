// Stand-in for the Adjust SDK's attribution (an attribution service, not part of this build).
package com.adjust.sdk;

public class AdjustAttribution {
    public final String network;

    AdjustAttribution(String network) {
        this.network = network;
    }

    @Override
    public String toString() {
        return "network: " + network;
    }
}
