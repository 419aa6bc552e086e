package com.transsion.gamead.policy.activity;

/**
 * Activity policy of the SDK: the game hears activity starts and can end a page.
 */
public interface CPActivityInterface {

    interface StartActivityInterface {
        /** An activity with this class name has started. */
        void onActivityStart(String activityName);
    }
}
