/*
 * Combines two inputs into one money open decision: an OpenSetting given through setOpenSetting,
 * and a third-party state set through setOpenState by AdjustUtil. getOpenState gives false for
 * Close or None and true for Open, and for Third it follows the third-party state. Listeners added
 * with addOpenEvent wait as once-only EventUtil entries until both inputs have left None; they
 * then run with the result and the queue is cleared, and later listeners run at once. A boolean in
 * shared preferences remembers an open result across launches.
 */
package com.yk.util;

import android.content.Context;

public class MoneyUtil {
    /**
     * Stays None until setOpenState is first called.
     */
    private enum ThirdOpenState {
        None,
        Close,
        Open,
    }

    //外部接口，内部判断，辅助打开状态
    public static void setOpenState(boolean isOpen){
        Util.logInfo("setMoneyOpenState: "+isOpen);
        // Open is final: once it is reached, later calls, including a false from a failed recheck,
        // are ignored, but a Close can still become Open.
        if(_thirdOpenState == ThirdOpenState.Open)
            return;

        _thirdOpenState = isOpen ? ThirdOpenState.Open : ThirdOpenState.Close;
        checkAndDo();
    }
    private static void  checkAndDo(){
        // Listeners fire only when both the setting and the third-party state are known.
        if(!isReady())
            return;

        doOpenEvent();
        clearOpenEvent();
    }
    public static boolean getOpenState(){
        if(_openSetting == OpenSetting.Close
                || _openSetting == OpenSetting.None)
            return false;
        if(_openSetting == OpenSetting.Open)
            return true;
        if(_thirdOpenState == ThirdOpenState.Open){
            return true;
        }
        return false;
    }

    public static ThirdOpenState getOpenStateEnum(){
        return _thirdOpenState;
    }
    private static ThirdOpenState _thirdOpenState = ThirdOpenState.None;

    //因为三方sdk获取ad的时间未知，需要添加事件缓存再做响应
    public static boolean isReady(){
        return _openSetting != OpenSetting.None && _thirdOpenState != ThirdOpenState.None;
    }

    /**
     * None 默认值，当sdk还没有初始化，或者sdk没有指定状态
     * */
    public enum OpenSetting{
        None,
        Close,
        Open,
        Third;

        /**
         * 0 maps to Close, 1 to Open and -1 to None; any other value, for example 2, maps to
         * Third.
         */
        public static OpenSetting toEnum(int type){
            switch(type){
                case 0:
                    return Close;
                case 1:
                    return Open;
                case -1:
                    return None;
                default:
                    return Third;
            }
        }
    }
    private static OpenSetting _openSetting = OpenSetting.None;

    public static void setOpenSetting(OpenSetting setting){
        Util.logInfo("setMoneyOpenSetting: "+setting);
        _openSetting = setting;
        checkAndDo();
    }

    public static void setOpenSetting(Context ctx, int setting){
        setOpenSetting(OpenSetting.toEnum(setting));
        // Only an Open setting is saved locally; a Close setting does not clear a saved true.
        if(_openSetting == OpenSetting.Open){
            setLocalOpenState(ctx, true);
        }
    }

    //将None态改为Third
    public static void checkOpenSettingValid(){
        // Turns an unset setting into Third, which ties the result to the third-party state and
        // can release queued listeners.
        if(_openSetting == OpenSetting.None)
            setOpenSetting(OpenSetting.Third);
    }

    private final static String PREF_KEY = "money_state";
    //在第三方sdk返回前，会先使用本地状态，辅助打开体验
    public static boolean getLocalOpenState(Context ctx){
        // Returns false when nothing has been saved.
        return Util.getSharedPreferencesValue(ctx, PREF_KEY, Boolean.FALSE);
    }
    public static void setLocalOpenState(Context ctx, boolean bOpen){
        Util.setSharedPreferencesValue(ctx, PREF_KEY, bOpen);
    }

    public static void addOpenEvent(EventUtil.Action action){
        if(isReady()){
            // When ready, the action runs at once and receives the boolean as its Object argument.
            if(action != null) action.run(getOpenState());
            return;
        }
        // Queued as once-only under the class name, the same key that doOpenEvent and
        // clearOpenEvent use.
        EventUtil.registerEvent(MoneyUtil.class.getName(), action,true);
    }
    public static void removeOpenEvent(EventUtil.Action action){
        EventUtil.unregisterEvent(MoneyUtil.class.getName(), action);
    }
    private static void clearOpenEvent(){
        EventUtil.clearEvent(MoneyUtil.class.getName());
    }
    private static void doOpenEvent(){
        EventUtil.invokeEvent(MoneyUtil.class.getName(), getOpenState());
    }
}
