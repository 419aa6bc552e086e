// Stand-in for Hisavana's com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity (only its presence is probed).
package com.cloud.hisavana.sdk.common.activity;

import android.app.Activity;

public class HisavanaSplashActivity extends Activity {
    public static int n;
}
