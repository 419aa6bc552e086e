package com.transsion.gamead.proguard;

import android.content.Context;

import com.transsion.gamead.AdInitializer;

/**
 * Gives the application context when no other context is kept.
 */
public final class AppContextProvider {
    private static final AppContextProvider INSTANCE = new AppContextProvider();

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AdInitializer.get().application;
    }
}
