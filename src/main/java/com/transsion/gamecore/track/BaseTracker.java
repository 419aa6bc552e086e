/*
 * A fluent builder for one event. The setters return this, and submit logs the event and then
 * hands it to TrackerHelper.dispatch on the calling thread.
 */
package com.transsion.gamecore.track;

import com.transsion.gamecore.util.GameSDKUtils;

/**
 * One event: target, action and result, handed to every TrackerHelper observer on submit.
 */
public class BaseTracker {

    /**
     * Fields start as "", so an unset field is dispatched as an empty string rather than null.
     */
    private String target = "", action = "", result = "";

    public BaseTracker target(String target) {
        this.target = target;
        return this;
    }

    public BaseTracker action(String action) {
        this.action = action;
        return this;
    }

    public BaseTracker result(String result) {
        this.result = result;
        return this;
    }

    public void submit() {
        GameSDKUtils.LOG.i("track " + target + " / " + action + " = " + result);
        // Dispatch runs synchronously for each call, so submitting the same tracker twice reports
        // the event twice.
        TrackerHelper.dispatch(target, action, result);
    }
}
