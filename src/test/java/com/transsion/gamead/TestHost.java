package com.transsion.gamead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.common.bgainfo.BgaInfoProvider;
import com.transsion.gamecore.util.EncryptSP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
        EncryptSP.putString("sp.key.adconfig", ConfigServer.configAnswer(storedAppKey));
        AdInitializer.init(new AdInitializer.Builder(app).setDebuggable(true).setTotalSwitch(true));
        for (int i = 0; i < 100 && !AdInitializer.isInitialized(); i++) {
            settle();
        }
        return app;
    }

    /** Gives the test app the example game's version and its manifest's channel. */
    public static Application asExampleGame() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.0.0";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("game_channel", "example");
        return app;
    }

    /** Lets background work finish and runs what it posted to the main thread, the clock moving on. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
