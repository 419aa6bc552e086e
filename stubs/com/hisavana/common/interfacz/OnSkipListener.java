// Stand-in for Hisavana's com.hisavana.common.interfacz.OnSkipListener (the stand-in splash never skips).
package com.hisavana.common.interfacz;

public interface OnSkipListener {
    void onClick();

    void onTimeReach();
}
