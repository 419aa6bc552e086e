/*
 * Receives the mediation SDK's cloud-completion callback set up by AdConfigHelper.initHisavanaSdk,
 * stores the result code under preload_hs, and reports the time since startTimeMillis with the
 * code and message.
 */
package com.transsion.gamead.adconfig;

import com.hisavana.mediation.config.TAdManager;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.EncryptSP;

final class PreloadCompleteListener implements TAdManager.OnCloudCompleteListener {
    private final long startTimeMillis;

    PreloadCompleteListener(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public final void onCloudComplete(int code, String message) {
        long elapsed = System.currentTimeMillis() - this.startTimeMillis;
        // Any stored code other than -1, success 0 included, stops initHisavanaSdk from starting
        // the SDK again.
        EncryptSP.putInt("preload_hs",code);
        if (code == 0) {
            message = "Successful";
            AdLog.logDebug("GAD_Info", "On preload hisavana cloud data successful.");
        } else {
            AdLog.logError("GAD_Info", "On preload hisavana cloud data fail, the error code = "+code+",error message = "+message);
        }

        new AdEvents.AdCompleteEvent(elapsed, code, message).send();

    }
}
