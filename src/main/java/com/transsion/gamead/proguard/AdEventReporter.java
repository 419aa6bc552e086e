package com.transsion.gamead.proguard;

/**
 * Static shortcut for a numbered ad step event (see AdEvents.ReportEvent).
 */
public final class AdEventReporter {
    public static void report(int code, String adType) {
        new AdEvents.ReportEvent().report(code, adType);
    }

    public static void track(int code, String adType) { report(code, adType); }
    public static void send(int code, String adType) { report(code, adType); }
}
