package com.transsion.gamead.proguard;

import com.transsion.gamecore.track.TrackObserver;

/**
 * Forwards the game core's tracker events (account, channel...) to the SDK's analytics.
 */
public final class TrackerObserver implements TrackObserver {
    @Override
    public void onTrack(String target, String action, String result) {
        EventTracker.track(target, action, result, null);
    }
}
