package com.transsion.gamead;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Offline side of the race: a success goes through the shared flag, a failure is left to the
 * online side.
 */
class OfflineRaceLoadListener extends OnlineRaceLoadListener {
    OfflineRaceLoadListener(AtomicBoolean done, GameAdLoadListener cb) {
        super(done, cb);
    }

    @Override
    public void onAdFailedToLoad(int code, String msg) {
    }
}
