package com.transsion.gamead.proguard;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;

/** An app open source: loads an ad and shows it if the load ends within seconds. */
public interface AdProvider {
    void fetch(Activity activity, int seconds, GameAdLoadListener listener);
}
