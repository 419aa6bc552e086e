// Stand-in for AdMob's com.google.android.gms.ads.MobileAds: initialize calls back with one ready adapter.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static RequestConfiguration getRequestConfiguration() {
        return new RequestConfiguration();
    }

    /**
     * Ignored here, so getRequestConfiguration still returns a fresh default, unlike AdMob, which
     * keeps it.
     */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }

    public static void registerWebView(WebView webView) {
    }
}
