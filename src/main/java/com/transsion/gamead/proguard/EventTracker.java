package com.transsion.gamead.proguard;

/**
 * Static trackers: a user/action event by target, action and result, or a numbered ad step.
 */
public final class EventTracker {
    public static void track(String target, String action, String result, String extra) {
        new AdEvents.Event("track").put("target", target).put("action", action).put("result", result)
                .put("extra", extra).report();
    }

    public static void track(int code, String adType) {
        AdEventReporter.report(code, adType);
    }
}
