package com.transsion.gamead;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Offline side of the parallel load used when the policy is off; same rule as the race.
 */
final class OfflineParallelLoadListener extends OfflineRaceLoadListener {
    OfflineParallelLoadListener(AtomicBoolean done, GameAdLoadListener cb) {
        super(done, cb);
    }
}
