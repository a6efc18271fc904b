// Stand-in for Youmi's ad service entry: it keeps the app's ids and reaches no server.
package net.youmi.android;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private String appId;
    private String appSecret;
    private boolean testMode;

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init(String appId, String appSecret, boolean testMode) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.testMode = testMode;
    }
}
