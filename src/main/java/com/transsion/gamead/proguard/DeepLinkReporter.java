package com.transsion.gamead.proguard;

import com.transsion.game.analytics.GameAnalytics;

/**
 * Sends the deep-link event only after init. Otherwise it marks the report pending.
 */
final public class DeepLinkReporter {
    public static void reportDeepLink() {
        // 10 marks the SDK as initialised; otherwise the report is deferred (20) until init.
        if (AdReporter.state == 10) {
            AdLog.logInfo("GAD_DLink","Report deeplink event now.");
            GameAnalytics.tracker(new AdEvents.DeepLinkEvent().data);
            AdReporter.deepLinkState = 10;
        } else {
            AdLog.logInfo("GAD_DLink","Sdk is not init yet, report deeplink event after init.");
            AdReporter.deepLinkState = 20;
        }
    }
}
