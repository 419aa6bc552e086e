/*
 * A TrackObserver that passes every event unchanged to AthenaHelper.track, whose package-private
 * access makes this class the route from trackers into Athena.
 */
package com.transsion.gamecore.statistics;

import com.transsion.gamecore.track.TrackObserver;

/**
 * Forwards every tracker event to Athena.
 */
public final class GameCoreStatTracker implements TrackObserver {

    @Override
    public void onTrack(String target, String action, String result) {
        AthenaHelper.track(target, action, result);
    }
}
