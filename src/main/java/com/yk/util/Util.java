/*
 * Shared helpers for the locale country, debug-gated logging, calls into whichever game engine is
 * present, typed SharedPreferences access and a same-day check. The static initializer looks up
 * the Unity and Cocos2d-x classes by name and leaves each field null when a class is absent.
 * isUnity picks Unity whenever its player class exists and Cocos otherwise. Engine calls go
 * through reflection and print their failures instead of throwing. Preferences live in the private
 * file yk_pref, where MoneyUtil stores its open state.
 */
package com.yk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * 基础工具类<br>
 * 使用其他引擎需要配置引擎相关sdk<br>
 * */

public class Util {
    
    /**
     * Uses the default locale's country code, which can be empty when the locale names none.
     */
    public static String getCountry(){
        return Locale.getDefault().getCountry();
    }

    ////////////////////////////////////////////
    //日志打印部分
    public static boolean isDebug(){
        // Fixed to false, so logInfo output is off and AdjustUtil runs in production mode with
        // suppressed logs.
        return false;
    }
    private static final String LOG_TARGET = "ykAd";
    public static void logInfo(String msg){
        logInfo(LOG_TARGET, msg);
    }
    public static void logInfo(String target, String msg){
        // Info logs depend on isDebug, while errors are logged unconditionally.
        if(isDebug()) Log.i(target, msg);
    }

    public static void logError(String msg){
        logError(LOG_TARGET, msg);
    }
    public static void logError(String target, String msg){
        Log.e(target, msg);
    }


    ////////////////////////////////////////////
    //其他引擎兼容部分
    private static Class<?> _unityPlayer;
    private static Class<?> _cocos2dxBridge;
    private static Class<?> _cocos2dxActivity;

    static {
        // Runs once when the class loads, so engine detection is fixed for the life of the
        // process.
        initUnity();
        initCocos();
    }
    private static void initUnity(){
        try {
            _unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
        } catch (ClassNotFoundException ignore) {}
    }
    private static void initCocos(){
        try {
            _cocos2dxBridge = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            // If the bridge class exists but the activity class does not, the bridge stays set
            // while the activity stays null.
            _cocos2dxActivity = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
        } catch (ClassNotFoundException ignore) {}
    }

    public static boolean isUnity(){
        return _unityPlayer != null;
    }

    public static void call(String target, String method, String data){
        if(Util.isUnity()){
            // Unity messages are sent on the activity's UI thread and Cocos code on its GL thread;
            // callRaw below calls on the current thread.
            Util.onUiThreadRunUnity(()->{
                Util.callUnityRaw(target, method, data);
            });
        }
        else{
            Util.onUiThreadRunCocos(()->{
                Util.callCocosRaw(target, method, data);
            });
        }
    }

    public static void callRaw(String target, String method, String data){
        if(Util.isUnity()){
            Util.callUnityRaw(target, method, data);
        }
        else{
            Util.callCocosRaw(target, method, data);
        }
    }

    public static void onUiThreadRun(Runnable task){
        if(Util.isUnity())
            Util.onUiThreadRunUnity(task);
        else
            Util.onUiThreadRunCocos(task);
    }

    private static void onUiThreadRunUnity(Runnable task){
        if(_unityPlayer == null) return;
        try {
            // Reads the static currentActivity field and calls its runOnUiThread; a null activity
            // or a missing member is caught and printed.
            Field mCurrentActivity = _unityPlayer.getField("currentActivity");
            mCurrentActivity.getType().getMethod("runOnUiThread", Runnable.class)
                    .invoke(mCurrentActivity.get(_unityPlayer), task);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private static void onUiThreadRunCocos(Runnable task){
        if(_cocos2dxActivity == null) return;
        try {
            // getContext is called statically to get the running activity, and runOnGLThread
            // queues the task on the Cocos GL thread.
            Object context = _cocos2dxActivity.getMethod("getContext").invoke(_cocos2dxActivity);
            _cocos2dxActivity.getMethod("runOnGLThread", Runnable.class)
                    .invoke(context, task);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void callUnityRaw(String target, String method, String data){
        if(_unityPlayer == null) return;
        try {
            // Calls the static UnitySendMessage with target object, method name and string
            // argument.
            _unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class)
                    .invoke(_unityPlayer, target, method, data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private static void callCocosRaw(String target, String method, String data){
        if(_cocos2dxBridge == null) return;
        StringBuilder ss = new StringBuilder();
        // Builds a JavaScript call by plain concatenation: target "app.", method "onPay" and data
        // "ok" give app.onPay('ok'); so target must include any separator, and data is placed
        // inside single quotes without escaping.
        ss.append(target).append(method).append("('").append(data).append("');");
        try {
            _cocos2dxBridge.getMethod("evalString", String.class)
                    .invoke(_cocos2dxBridge, ss.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //////////////////////////////////////////
    //SharedPreferences相关操作

    /**
     * 获取SharedPreferences信息
     */
    public static SharedPreferences getSharedPreferences(Context ctx) {
        // Every get and set in this class goes through this one private file.
        return ctx.getSharedPreferences("yk_pref", Context.MODE_PRIVATE);
    }
    /**
     * 写入值，默认写入"yk_pref"
     * @param context 上下文对象
     * @param key 写入的键
     * @param value 写入的值
     */
    public static void setSharedPreferencesValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // The type is chosen by the exact runtime class, or any Set. A null value throws
        // NullPointerException, and a class matching no branch writes nothing.
        Class<?> cValue = value.getClass();
        if (cValue.equals(Integer.class)) {
            //noinspection ConstantConditions
            editor.putInt(key, (Integer) value);
        } else if (cValue.equals(Float.class)) {
            //noinspection ConstantConditions
            editor.putFloat(key, (Float) value);
        } else if (cValue.equals(Boolean.class)) {
            //noinspection ConstantConditions
            editor.putBoolean(key, (Boolean) value);
        } else if (cValue.equals(String.class)) {
            //noinspection ConstantConditions
            editor.putString(key, (String) value);
        } else if (cValue.equals(Long.class)) {
            //noinspection ConstantConditions
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            //noinspection ConstantConditions
            editor.putStringSet(key, (Set<String>) value);
        }
        // apply makes the value visible in memory at once and writes it to disk in the background.
        editor.apply();
    }

    /**
     * 获取值，默认获取"yk_pref"
     * @param context 上下文对象
     * @param key 写入的键
     * @param defval 传入的缺省值
     * @return 范型返回的值，转换失败的时候返回null
     */
    public static <T> T getSharedPreferencesValue(Context context, String key, T defval) {
        SharedPreferences pref = getSharedPreferences(context);
        // The default's runtime class picks the getter, so defval must be non-null and of the
        // stored type; for example, Boolean.FALSE reads with getBoolean. An unsupported type
        // returns null, and a stored value of another type makes the SharedPreferences getter
        // throw ClassCastException.
        Class<?> cValue = defval.getClass();
        if (cValue.equals(Integer.class)) {
            //noinspection ConstantConditions,unchecked
            return (T) Integer.valueOf(pref.getInt(key, (Integer) defval));
        } else if (cValue.equals(Float.class)) {
            //noinspection ConstantConditions,unchecked
            return (T) Float.valueOf(pref.getFloat(key, (Float) defval));
        } else if (cValue.equals(Boolean.class)) {
            //noinspection ConstantConditions,unchecked
            return (T) Boolean.valueOf(pref.getBoolean(key, (Boolean) defval));
        } else if (cValue.equals(String.class)) {
            //noinspection unchecked
            return (T) pref.getString(key, (String) defval);
        } else if (cValue.equals(Long.class)) {
            //noinspection ConstantConditions,unchecked
            return (T) Long.valueOf(pref.getLong(key, (Long) defval));
        } else if (defval instanceof Set) {
            //noinspection unchecked
            return (T) pref.getStringSet(key, (Set<String>) defval);
        } else return null;
    }

    //判断两个时间是否为同一天
    public static boolean TimeIsToday(Long tt1, Long tt2){
        // Null arguments throw on unboxing. Both times are formatted as yyyy-MM-dd in the default
        // time zone and compared as strings, so 23:59 and 00:01 on the next local day count as
        // different days.
        Date time1 = new Date(tt1);
        Date time2 = new Date(tt2);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String sTime1 = sdf.format(time1);
        String sTime2 = sdf.format(time2);
        return sTime1.equals(sTime2);
    }
}
