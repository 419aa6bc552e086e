package com.transsion.gamead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.bgainfo.BgaInfoProvider;
import com.transsion.gamecore.util.EncryptSP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import configserver.ConfigServer;

/** Starts the SDK as a game does, against the local stand-ins, for the tests. */
public final class TestHost {
    /** Source codes of AdConfigHelper.getAdSource(): the config server's app key answering each. */
    public static final String HISAVANA = "demo_game_hs", ADMOB = "demo_game_key", TOPON = "demo_game_topon";

    /**
     * Inits the SDK with the cloud answer for this app key stored as by an earlier launch, and waits for state 200.
     * withProvider registers the offline-ad app's provider first.
     */
    public static Application init(String storedAppKey, boolean withProvider) throws Exception {
        ConfigServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if (withProvider) {
            Robolectric.setupContentProvider(BgaInfoProvider.class, BgaInfoProvider.AUTHORITY);
        }
        EncryptSP.init(app);
        EncryptSP.putString("sp.key.adconfig", answer(storedAppKey));
        AdInitializer.init(new AdInitializer.Builder(app).setDebuggable(true).setTotalSwitch(true));
        for (int i = 0; i < 100 && !AdInitializer.isInitialized(); i++) {
            settle();
        }
        return app;
    }

    /** Lets background work finish and runs what it posted to the main thread, the clock moving on. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The config server's answer for this app key. */
    public static String answer(String appKey) throws Exception {
        try (InputStream in = ConfigServer.class.getResourceAsStream("/configserver/config_server.json")) {
            JSONArray config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("config");
            for (int i = 0; i < config.length(); i++) {
                String key = config.getJSONObject(i).getString("app_key");
                if (appKey.equals(key) || "*".equals(key)) {
                    return config.getJSONObject(i).getJSONObject("answer").toString();
                }
            }
        }
        throw new IllegalArgumentException("No answer for " + appKey);
    }
}
