// Stand-in for AdMob's com.google.android.gms.ads.AdapterResponseInfo.
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    public String getAdSourceId() {
        return "0";
    }
}
