// Stand-in for Youmi's offers wall: the wall is the ad service's own screen, so this only logs.
package net.youmi.android.offers;

import android.content.Context;
import android.util.Log;

public class OffersManager {
    private static final String TAG = "OffersManager";
    private static final OffersManager INSTANCE = new OffersManager();

    public static OffersManager getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppLaunch() {
        Log.i(TAG, "app launched");
    }

    public void onAppExit() {
        Log.i(TAG, "app exited");
    }

    public void showOffersWall() {
        Log.i(TAG, "offers wall shown");
    }
}
