// Stand-in for Baidu statistics: it keeps the key and channel, times each page and logs the time
// spent at onPageEnd; nothing is sent.
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import java.util.HashMap;
import java.util.Map;

public final class StatService {
    private static final String TAG = "StatService";
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static String appKey;
    private static String channel;

    private StatService() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppChannel(Context context, String appChannel, boolean saveChannel) {
        channel = appChannel;
    }

    public static void onPageStart(Context context, String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    public static void onPageEnd(Context context, String page) {
        Long start = pageStarts.remove(page);
        if (start != null) {
            Log.i(TAG, page + " viewed for " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
