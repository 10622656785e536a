/*
 * Watches connectivity while an activity runs and shows a blocking dialog when the network stays
 * down. onCreate builds the single receiver only if setConnectCheckEnabled(true) was called first;
 * onResume and onPause register and unregister it for connectivity broadcasts, and onDestroy
 * disposes of it. A disconnect broadcast schedules a check 60 seconds later and a reconnect
 * cancels it; if the check still finds no connection, the dialog appears. Its button checks again,
 * calling connected on success, and otherwise either finishes and exits or, when disconnected
 * returns false, just closes.
 */
package com.yk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yk.unity.R;

/**
 * 网络检测工具
 */

public class NetworkUtil extends BroadcastReceiver {

    /**
     * Read only in onCreate, so changing it later does not affect an instance that already exists.
     */
    private static boolean connectCheckEnabled = false;
    private static NetworkUtil instance;

    public static void setConnectCheckEnabled(boolean enabled){
        connectCheckEnabled = enabled;
    }

    public static boolean isConnected(Context context) {
        // On API 23 and later the active network must report the internet capability; older
        // versions use NetworkInfo.isAvailable. Having no active network gives false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network n = manager.getActiveNetwork();
            NetworkCapabilities nc = manager.getNetworkCapabilities(n);
            if (nc != null) return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) return networkInfo.isAvailable();
        }
        return false;
    }
    public static void showNetworkDialog(Activity ctx, NetworkCallback callback){
        // Built on the UI thread, so callers may be on any thread.
        ctx.runOnUiThread(()->{
            AlertDialog dialog = new AlertDialog.Builder(ctx).create();
            // Not cancelable, so the button is the only way to close it.
            dialog.setCancelable(false);
            // The custom view is set on the window after show(), because AlertDialog installs its
            // own layout when it is first shown.
            dialog.show();
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_network, null);
            TextView tvOk = view.findViewById(R.id.network_ok);
            tvOk.setOnClickListener((v)->{
                dialog.dismiss();
                if(isConnected(ctx)){
                    if(callback != null)
                        callback.connected();
                }
                else{
                    // With no callback the default is to finish and exit; a callback that returns
                    // false keeps the app running with the dialog closed.
                    boolean bFinish = callback == null ? true : callback.disconnected();
                    if(bFinish){
                        ctx.finish();
                        System.exit(0);
                    }
                }
            });
            // Replaces the default dialog window background behind the custom layout.
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            dialog.getWindow().setContentView(view);
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the CONNECTIVITY_ACTION broadcast is handled.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            return;
        }
        if(isConnected(context))
            removeDelayNetworkCheck();
        else
            addDelayNetworkCheck();
    }

    private Handler delayHandler;
    private void addDelayNetworkCheck(){
        // A non-null handler marks a check as pending, so repeated disconnect broadcasts neither
        // stack delays nor restart the 60-second wait.
        if(delayHandler == null){
            delayHandler = new Handler();
            delayHandler.postDelayed(delayAction, 60000);
        }
    }
    private void removeDelayNetworkCheck() {
        if(delayHandler != null){
            delayHandler.removeCallbacks(delayAction);
            // Clearing the handler lets the next disconnect schedule a fresh check.
            delayHandler = null;
        }
    }
    private Runnable delayAction;

    /**
     * Captures the activity given to onCreate; the delayed check and its dialog use that activity.
     */
    private NetworkUtil(Activity act){
        delayAction = ()->{
            if (!isConnected(act))
                showNetworkDialog(act, null);
        };
    }
    private void dispose(){
        removeDelayNetworkCheck();
        delayAction = null;
    }


    public static void onCreate(Activity activity) {
        if(connectCheckEnabled)
            instance = new NetworkUtil(activity);
    }
    public static void onResume(Activity activity){
        if(instance == null)
            return;
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each onResume must be matched by onPause, because unregisterReceiver throws for a
        // receiver that is not registered.
        activity.registerReceiver(instance, intentFilter);
    }
    public static void onPause(Activity activity){
        if(instance == null)
            return;
        activity.unregisterReceiver(instance);
    }
    public static void onDestroy(Activity activity){
        if(instance != null){
            // dispose cancels any pending check before the instance is dropped.
            instance.dispose();
            instance = null;
        }
    }

    public interface NetworkCallback {
        void connected();

        /**
         * @return true 默认结束游戏，如果批单不结束游戏，则返回false
         * */
        boolean disconnected();
    }
}
