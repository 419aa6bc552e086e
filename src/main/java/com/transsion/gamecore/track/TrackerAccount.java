package com.transsion.gamecore.track;

/**
 * Tracker for account events.
 */
public class TrackerAccount extends BaseTracker {
}
