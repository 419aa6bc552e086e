// Stand-in for TopOn's com.anythink.core.api.ATAdInfo.
package com.anythink.core.api;

public class ATAdInfo {
    public int getNetworkFirmId() {
        return 0;
    }
}
