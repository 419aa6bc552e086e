package com.transsion.gamead;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Online side of the parallel load used when the policy is off; same rule as the race.
 */
final class OnlineParallelLoadListener extends OnlineRaceLoadListener {
    OnlineParallelLoadListener(AtomicBoolean done, GameAdLoadListener cb) {
        super(done, cb);
    }
}
