// Stand-in for AdMob's com.google.android.gms.ads.initialization.InitializationStatus: one adapter, ready.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        // One fixed ready entry here, whereas AdMob lists each mediation adapter with its own
        // state.
        return Collections.singletonMap("com.google.android.gms.ads.MobileAds", new AdapterStatus());
    }
}
