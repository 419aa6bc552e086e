// Stand-in for Hisavana's com.cloud.hisavana.sdk.AdLog (writes to android.util.Log).
package com.cloud.hisavana.sdk;

import android.util.Log;

public class AdLog {
    private static final AdLog INSTANCE = new AdLog();

    public static AdLog getInstance() {
        return INSTANCE;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
