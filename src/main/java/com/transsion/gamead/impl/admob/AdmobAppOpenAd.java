/*
 * Connects the game SDK's app open ad entry point to an AdMob-backed AppOpenManager, which is
 * created in the constructor only when an app open unit id is configured. fetch stores the
 * caller's listener and installs a wrapper on the manager that forwards load results to the base
 * class. It then sets how long after a foreground start a fresh ad may still be shown, starts a
 * load and reports a request event.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdProvider;
import com.transsion.gamead.proguard.AdUnitIds;

public final class AdmobAppOpenAd extends GameAd implements AdProvider {

    private AdEvents.AppOpenEvent reporter;
    private AppOpenManager appOpenManager;

    static {
        final boolean debug = AdInitializer.get().debuggable || Log.isLoggable("GameAppOpenAd", Log.VERBOSE);
    }

    public AdmobAppOpenAd () {
        super("GameAppOpenAd");
        String unitId = AdUnitIds.getAppOpenUnitId();
        // A null, empty or whitespace-only unit id leaves reporter and appOpenManager null, and
        // fetch then reports failure code -1.
        if(unitId != null && unitId.trim().length() != 0){
            reporter = new AdEvents.AppOpenEvent(unitId);
            appOpenManager = new AppOpenManager(unitId, reporter);

        }

    }

    // fetch
    @Override
    public void fetch(Activity activity, int seconds, GameAdLoadListener listener) {

        if(appOpenManager == null){
            listener.onAdFailedToLoad(-1, "AD AppOpen Unit Id is not Set!");
            AdLog.logWarning("GAD_Open", "Admob AppOpen AD Unit Id is not Set, please check.");
            return;
        }

        // With ads disabled it returns before storing the listener or starting a load, so the
        // listener gets no callback.
        if(!AdInitializer.get().enabled){
            AdLog.logInfo("GAD_Open", "Disable open ad.");
            return;
        }

        loadListener = listener;
        appOpenManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdFailedToLoad(int code, String message) {
                onLoadFailed(code,message,"Admob app open fail to load.");

                AdLog.logDebug("GAD_Open", "On admob open ad failed, the code = "+code+",the message = "+message);

            }

            @Override
            public void onAdLoaded() {
                AdLog.logDebug("GAD_Open", "On admob open ad load.");
                notifyLoaded();

            }
        };
        AdLog.logDebug("GAD_Open", "Check open ad show if loaded.");
        // Given in seconds; the manager multiplies it by 1000 and compares it against the time
        // since its last ON_START.
        appOpenManager.pendingShowSeconds = seconds;
        appOpenManager.loadAd(activity);

        reporter.requestEvent().report();
    }

    @Override
    protected void load() {
        appOpenManager.loadAd(null);
    }
}
