// Stand-in for AdMob's com.google.android.gms.ads.identifier.AdvertisingIdClient: a zeroed advertising id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    /**
     * Returns at once on any thread here, whereas the real client blocks, throws when Play
     * services are missing and rejects calls on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static class Info {
        public String getId() {
            return "00000000-0000-0000-0000-000000000000";
        }
    }
}
