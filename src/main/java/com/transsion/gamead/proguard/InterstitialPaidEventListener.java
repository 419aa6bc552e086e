/*
 * Forwards revenue from an interstitial ad to reporting. On the first onPaidEvent it creates one
 * PaidEventReporter for the configured interstitial unit id and reuses it afterwards. Each event
 * fills that reporter with currency, micros value, precision and the ad's current response and
 * source ids, then sends it.
 */
package com.transsion.gamead.proguard;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.transsion.gamead.AdInitializer;

final class InterstitialPaidEventListener implements OnPaidEventListener {
    final AdmobInterstitialAd interstitialAd;
    private AdEvents.PaidEventReporter reporter;

    InterstitialPaidEventListener(AdmobInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public final void onPaidEvent(@NonNull AdValue value) {
        String currencyCode = value.getCurrencyCode();
        long valueMicros = value.getValueMicros();
        int precisionType = value.getPrecisionType();
        if (reporter == null) {
            reporter = new AdEvents.PaidEventReporter("interstitial", AdInitializer.get().interstitialUnitId);
        }

        reporter.setValue(currencyCode, valueMicros, precisionType, interstitialAd.responseId, interstitialAd.adSourceId);
        reporter.send();
    }
}
