package com.transsion.gamecore.track;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the observers that every submitted tracker event is handed to.
 */
public final class TrackerHelper {

    private static final List<TrackObserver> observers = new CopyOnWriteArrayList<>();

    public static void addObserver(TrackObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * A new tracker of the given type; it reports to the observers when submitted.
     */
    public static <T extends BaseTracker> T getTracker(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void dispatch(String target, String action, String result) {
        for (TrackObserver observer : observers) {
            observer.onTrack(target, action, result);
        }
    }
}
