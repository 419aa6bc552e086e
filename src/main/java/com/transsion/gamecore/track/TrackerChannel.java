package com.transsion.gamecore.track;

/**
 * Tracker for the channel lookup.
 */
public class TrackerChannel extends BaseTracker {
}
