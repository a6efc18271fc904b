// Stand-in for Youmi's points: the balance kept on the device in the app's SharedPreferences.
package net.youmi.android.offers;

import android.content.Context;

public class PointsManager {
    private final Context context;

    private PointsManager(Context context) {
        this.context = context;
    }

    public static PointsManager getInstance(Context context) {
        return new PointsManager(context);
    }

    public int queryPoints() {
        return context.getSharedPreferences("youmi_points", Context.MODE_PRIVATE).getInt("points", 0);
    }
}
