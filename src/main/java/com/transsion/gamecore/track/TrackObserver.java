package com.transsion.gamecore.track;

/**
 * Receives every submitted tracker event. Registered with TrackerHelper.addObserver.
 */
public interface TrackObserver {
    void onTrack(String target, String action, String result);
}
