// Stand-in for the ironSource ad SDK (an ad service, not part of this build): logs the lifecycle
// calls it gets.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {
    public static void onResume(Activity activity) {
        Log.i("IronSource", "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.i("IronSource", "onPause " + activity.getLocalClassName());
    }
}
