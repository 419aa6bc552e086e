// Stand-in for AdMob's com.google.android.gms.ads.AdValue (a stand-in ad earns nothing).
package com.google.android.gms.ads;

public class AdValue {
    public String getCurrencyCode() {
        return "USD";
    }

    public long getValueMicros() {
        return 0;
    }

    public int getPrecisionType() {
        return 0;
    }
}
