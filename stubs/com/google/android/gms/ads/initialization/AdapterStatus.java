// Stand-in for AdMob's com.google.android.gms.ads.initialization.AdapterStatus (always ready).
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public enum State { READY }

    public State getInitializationState() {
        return State.READY;
    }
}
