package com.transsion.gamead.proguard;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.transsion.gamead.AdInitializer;

/**
 * Forwards each paid event of the app open ad to tracking, tagged with the ad's current response
 * and source ids.
 */
final class AdmobPaidListener implements OnPaidEventListener {
    final AdmobOpenAdManager openAdManager;
    private AdEvents.PaidEventReporter reporter;

    AdmobPaidListener(AdmobOpenAdManager openAdManager) {
        this.openAdManager = openAdManager;
    }

    @Override
    public final void onPaidEvent(@NonNull AdValue value) {
        if (reporter == null) {
            reporter = new AdEvents.PaidEventReporter("appOpen", AdInitializer.get().appOpenUnitId);
        }
        reporter.setValue(value.getCurrencyCode(), value.getValueMicros(), value.getPrecisionType(),
                openAdManager.responseId, openAdManager.adSourceId);
        reporter.send();
    }
}
