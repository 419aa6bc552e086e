// Stand-in for the maker's core library (com.transsion.core): gives an advertising id, one random
// id per process.
package com.transsion.core.deviceinfo;

import java.util.UUID;

public final class DeviceInfo {

    private static volatile String gaid;

    public static synchronized String getGAId() {
        if (gaid == null) {
            gaid = UUID.randomUUID().toString();
        }
        return gaid;
    }

    public static void getGAIdInThread() {
        new Thread(DeviceInfo::getGAId).start();
    }
}
