package com.transsion.gamead.proguard;

/**
 * Report state shared by init and the deep-link report: state 10 once the SDK is initialised;
 * deepLinkState 20 while a deep-link event waits for init, 10 once sent.
 */
public final class AdReporter {
    public static volatile int state;
    public static volatile int deepLinkState;

    /** The banner "load requested" event. */
    public static AdEvents.Event requestEvent() {
        return new AdEvents.BannerTracker().trackRequest();
    }
}
