/*
 * Connects the game SDK's app open ad entry point to a splash ad manager, HsOpenManager, which is
 * created in the constructor only when an app open unit id is configured. fetch stores the
 * caller's listener and installs a wrapper that logs each load result and forwards it to the base
 * class. It then passes the wait window, starts a load and reports a request event.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdProvider;
import com.transsion.gamead.proguard.AdUnitIds;

public final class HsAppOpenAd extends GameAd implements AdProvider {

    static final String TAG = "GameAppOpenAd";
    /**
     * Verbose logging is on when the SDK is debuggable or the tag's log level allows VERBOSE;
     * HsOpenManager reads this flag when its class initializes.
     */
    static final boolean debug = AdInitializer.get().debuggable || Log.isLoggable(TAG, Log.VERBOSE);
    private AdEvents.AppOpenEvent reporter;

    private HsOpenManager hsOpenManager;
    public HsAppOpenAd() {
        super(TAG);
        String unitId = AdUnitIds.getAppOpenUnitId();

        if(unitId != null && unitId.trim().length() != 0){
            reporter = new AdEvents.AppOpenEvent(unitId);
            hsOpenManager = new HsOpenManager(unitId, reporter);
        }
    }

    // fetch
    @Override
    public void fetch(Activity activity, int seconds, GameAdLoadListener listener) {

        if(hsOpenManager == null){
            listener.onAdFailedToLoad(-1, "AD AppOpen Unit Id is not Set!");
            AdLog.logWarning("GAD_Open", "Hs open ad unit is not set, please check.");

            return;
        }

        // With ads disabled it returns without storing the listener, so no callback reaches it.
        if(!AdInitializer.get().enabled){
            return;
        }

        loadListener = listener;
        hsOpenManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdFailedToLoad(int code, String message) {
                AdLog.logError("GAD_Open", "Open ad load failed by hs, error code = "+code+", error message = "+message);
                onLoadFailed(code,message,"HS open ad failed load.");
            }

            @Override
            public void onAdLoaded() {
                AdLog.logVerbose("GAD_Open","Open ad load successful by hs");
                notifyLoaded();
            }
        };
        // Sets the seconds after the last ON_START within which an ad that finishes loading is
        // shown at once.
        hsOpenManager.setWaitSeconds(seconds);
        hsOpenManager.loadAd(activity);
        reporter.requestEvent().report();
    }

    @Override
    protected void load() {
        hsOpenManager.loadAd(null);
    }


}
