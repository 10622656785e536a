// Stand-in for AppLovin MAX's ad object (an ad service, not part of this build). A stand-in ad
// earns nothing, so its revenue is 0.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public double getRevenue() {
        return 0;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return null;
    }
}
