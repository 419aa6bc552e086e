// Stand-in for AdMob's com.google.android.gms.ads.AdValue (the stand-ins never report a paid event).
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
