/*
 * Keeps a map from activity class name to the last started instance, and passes each start on to
 * the listener the game set. listenerActivityStart must run first: it stores the listener and
 * registers this object for the application's lifecycle callbacks once, and only after that are
 * starts seen. endActivity looks up the name that onActivityStarted recorded and finishes that
 * activity.
 */
package com.transsion.gamead.policy.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.gamead.AdInitializer;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells the listening game about each started activity by class name and finishes a started page
 * on request.
 */
public final class ActivityPolicyImpl implements CPActivityInterface, Application.ActivityLifecycleCallbacks {
    private static final ActivityPolicyImpl INSTANCE = new ActivityPolicyImpl();
    /**
     * Keyed by class name, so a later start of the same class replaces the earlier entry. Entries
     * leave the map only through endActivity, and the weak reference stops a stale entry from
     * keeping its activity in memory.
     */
    private final Map<String, WeakReference<Activity>> started = new ConcurrentHashMap<>();
    private volatile StartActivityInterface startListener;
    private boolean registered;

    public static ActivityPolicyImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two callers cannot both register the callbacks; a second call only
     * replaces the listener.
     */
    public synchronized void listenerActivityStart(StartActivityInterface callback) {
        startListener = callback;
        if (!registered) {
            AdInitializer.get().application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    /** Finishes the started activity with this class name, if it is still alive. type is not used. */
    public void endActivity(String activityName, int type) {
        // Removing rather than reading makes a second call for the same name do nothing.
        WeakReference<Activity> ref = started.remove(activityName);
        Activity activity = ref == null ? null : ref.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        String name = activity.getClass().getName();
        started.put(name, new WeakReference<>(activity));
        StartActivityInterface listener = startListener;
        if (listener != null) {
            listener.onActivityStart(name);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
