/*
 * Reports AdMob paid-event revenue for rewarded ads. Each onPaidEvent passes the AdValue's
 * currency code, micros value and precision type, plus the holder RewardAd's responseId and
 * adSourceId as read at that moment, to one PaidEventReporter.
 */
package com.transsion.gamead.proguard;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.transsion.gamead.AdInitializer;

final class RewardPaidEventListener implements OnPaidEventListener {

    final RewardAd adHolder;
    private AdEvents.PaidEventReporter rewardReporter;

    RewardPaidEventListener(RewardAd rewardAd) {
        this.adHolder = rewardAd;
    }

    @Override
    public void onPaidEvent(@NonNull AdValue adValue) {
        final String code = adValue.getCurrencyCode();
        final long micros = adValue.getValueMicros();
        final int precisionType = adValue.getPrecisionType();
        // Created on the first paid event and reused, so the rewarded unit id is read from
        // AdInitializer only once.
        if (rewardReporter == null) {
            final String placementId = AdInitializer.get().rewardUnitId;
            rewardReporter = new AdEvents.PaidEventReporter("reward", placementId);
        }
        rewardReporter.setRevenue(code, micros, precisionType, adHolder.responseId, adHolder.adSourceId);
        rewardReporter.report();
    }
}
