// Stand-in for AppLovin MAX's reward (an ad service, not part of this build).
package com.applovin.mediation;

public class MaxReward {
}
