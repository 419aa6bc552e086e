package com.example.adgame;

import android.app.Application;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.InitListener;

/** The example game's Application: it starts the ad SDK once and prints every init state. */
public class ExampleApp extends Application {
    void startAds() {
        AdInitializer.init(new AdInitializer.Builder(this).setDebuggable(true).setTotalSwitch(true));
        AdInitializer.setInitListener(new InitListener() {
            @Override
            public void onStateChange(int state, String message) {
                GameActivity.print("init state " + state + " " + message);
            }
        });
    }
}
