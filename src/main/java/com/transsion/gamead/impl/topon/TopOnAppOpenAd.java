package com.transsion.gamead.impl.topon;

import android.app.Activity;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdProvider;
import com.transsion.gamead.proguard.AdUnitIds;

/**
 * Adapts AppOpenManager to GameAd. The manager exists only when an open ad unit is configured.
 */
public final class TopOnAppOpenAd extends GameAd implements AdProvider {

    /**
     * Manager to request and show the ad.
     **/
    private AppOpenManager openManager;
    /**
     * Record the state of ad.
     **/
    private AdEvents.AppOpenEvent adStatus;


    public TopOnAppOpenAd() {
        super("GameAppOpenAd");
        // get ad unit.
        String adUnit = AdUnitIds.getOpenAdUnit();
        // A null, empty or whitespace-only unit leaves openManager and adStatus null, so loadAd
        // then fails with code -1.
        if (adUnit != null && adUnit.trim().length() != 0) {
            adStatus = new AdEvents.AppOpenEvent(adUnit);
            //create app open manager.
            openManager = new AppOpenManager(adUnit, adStatus);
        } else {
            AdLog.logDebug("GAD_Open", "Can not get open ad unit by TopOn while create.");
        }
    }

    /**
     * Load ad.
     *
     * @param appActivity    The activity to display ad.
     * @param showDelay      Time to delay show ad after load successful.
     * @param loadAdListener Callback when ad load.
     */
    @Override
    public void fetch(Activity appActivity, int showDelay, GameAdLoadListener loadAdListener) {
        //check ad unit
        if (null == openManager) {
            // loadAdListener must be non-null here.
            loadAdListener.onAdFailedToLoad(-1, "TopOn AppOpen AD Unit Id is not Set!");
            AdLog.logWarning("GAD_Open", "TopOn open ad unit is not set, please check.");
            return;
        }
        //check enabled
        if (!AdInitializer.get().enabled) {
            AdLog.logDebug("GAD_Open", "Disable to show open ad.");
            // When disabled, this returns without calling the listener.
            return;
        }
        loadListener = loadAdListener;
        // SDK failures go to retryLoad and successes to notifyLoaded of the base class, which
        // reports to loadListener.
        openManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdFailedToLoad(int errorCode, String msg) {
                AdLog.logError("GAD_Open", "On open ad load fail by TopOn. The error code = " + errorCode + ", the error message = " + msg);
                retryLoad(errorCode, msg);
            }

            @Override
            public void onAdLoaded() {
                AdLog.logDebug("GAD_Open", "On open ad load successful by TopOn.");
                notifyLoaded();
            }
        };
        // Delay in seconds; an ad that finishes loading within this time after the last foreground
        // start is shown at once.
        openManager.showDelaySeconds = showDelay;
        openManager.loadAd(appActivity);
        adStatus.requested().report();
    }

    /**
     * Load ad immediately.
     */
    @Override
    protected void load() {
        // Null keeps the manager's current activity; openManager must be non-null here.
        openManager.loadAd(null);
    }
}
