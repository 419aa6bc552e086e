/*
 * Keeps a one-slot Activity array pointed at the most recently started or resumed Activity, for
 * whoever shares that array. The slot is cleared only when that same Activity is destroyed; other
 * lifecycle events leave it unchanged.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class CurrentActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * The caller's array itself is held rather than copied, so writes made here are seen by every
     * holder of it.
     */
    final Activity[] activities;

    CurrentActivityTracker(Activity[] activities) {
        this.activities = activities;
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        activities[0] = activity;
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        activities[0] = activity;
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        // Clears the slot only when the stored activity itself is destroyed, so readers must
        // handle null.
        if (activities[0] == activity) {
            activities[0] = null;
        }
    }
}
