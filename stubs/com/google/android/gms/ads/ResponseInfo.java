// Stand-in for AdMob's com.google.android.gms.ads.ResponseInfo.
package com.google.android.gms.ads;

public class ResponseInfo {
    /**
     * A fixed id for every ad here; AdMob returns the id the ad server gave this response, or
     * null.
     */
    public String getResponseId() {
        return "stub-response";
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return new AdapterResponseInfo();
    }
}
