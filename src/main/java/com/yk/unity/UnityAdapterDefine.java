/*
 * Names of the Unity GameObject and the methods that callUnity targets; they must match the
 * Unity-side names exactly.
 */
package com.yk.unity;

interface UnityAdapterDefine {
    String UNITY_TARGET = "AndroidCallUnity";

    String ON_REDEEM_READY = "OnRedeemReady";

    /**
     * One method per callback type, paired in UnityActivity's callback map.
     */
    String AD_CALLBACK_ON_LOAD = "AdCallbackOnLoad";
    String AD_CALLBACK_ON_SHOW = "AdCallbackOnShow";
    String AD_CALLBACK_ON_REWARD = "AdCallbackOnReward";
    String AD_CALLBACK_ON_CLOSE = "AdCallbackOnClose";
    String AD_CALLBACK_ON_FAIL = "AdCallbackOnFail";
    String AD_CALLBACK_ON_CLICK = "AdCallbackOnClick";
    String AD_CALLBACK_ON_CLOSE_EARLY = "AdCallbackOnCloseEarly";
    String AD_CALLBACK_ON_CLOSE_OR_EARLY = "AdCallbackOnCloseOrEarly";

}
