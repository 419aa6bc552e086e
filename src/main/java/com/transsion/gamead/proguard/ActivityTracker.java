/*
 * Tracks the foreground activity so other code can read it through currentActivity. Activities
 * whose class name starts with "com.google" are skipped, and so is the Hisavana splash activity.
 * registerLifecycleCallbacks first checks whether that splash class can be loaded, then registers
 * one lifecycle callback on the application held by AdInitializer. On each qualifying resume the
 * callback stores a weak reference and triggers the no-network and upgrade dialogs. On every pause
 * it clears the reference.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.view.NoNetDialog;

import java.lang.ref.WeakReference;

public final class ActivityTracker {

    public static void registerLifecycleCallbacks() {
        try {
            // Never runs; it only makes the checked catch below legal.
            if (false) {
                throw new ClassNotFoundException();
            }
            // Reading a static member forces the class to load; if the SDK is absent at runtime
            // this throws NoClassDefFoundError and the flag stays false.
            final int hidden = HisavanaSplashActivity.n;
            isSplashActivityAvailable = true;
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            isSplashActivityAvailable = false;
        }

        // Needs AdInitializer to already hold the application, so this must run after SDK
        // initialization.
        final Application app = AdInitializer.get().application;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // While a com.google activity is in front, currentActivity stays null and neither
                // dialog is shown.
                if (activity.getClass().getName().startsWith("com.google")) {
                    currentActivity = null;
                } else if (isSplashActivityAvailable && activity instanceof HisavanaSplashActivity) {
                    currentActivity = null;
                } else {
                    // Held weakly so the tracker does not keep a destroyed activity in memory.
                    currentActivity = new WeakReference<>(activity);
                    NoNetDialog.showIfNetworkDown();
                    UpgradeDialog.showUpgradeDialog();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Cleared on every pause, so currentActivity is non-null only between a qualifying
                // resume and the next pause.
                currentActivity = null;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    public static WeakReference<Activity> currentActivity;
    private static boolean isSplashActivityAvailable;

}
