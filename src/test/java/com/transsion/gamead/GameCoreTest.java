/*
 * Covers a first launch with nothing stored and the network state. The first test starts a local
 * config server, initialises the SDK as an example game, waits for init and for the stored cloud
 * config, then checks the source, channel, Athena report and encrypted storage. The second test
 * stands in for the system's connectivity callbacks and checks that NetStateSync posts -1 offline
 * and the Wi-Fi type once back online.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.Observer;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.EncryptSP;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

/** A first launch, nothing stored: GameCore's setup, the config request, storage and network state. */
@RunWith(RobolectricTestRunner.class)
public class GameCoreTest {
    @Test
    public void firstLaunchRunsOnAdMobAndStoresTheCloudAnswerEncrypted() throws Exception {
        // The config server must be running before init, because the config request is sent during
        // init.
        ConfigServer.start();
        // Sets up an application that presents itself as the example game.
        Application app = TestHost.asExampleGame();
        AdInitializer.init(new AdInitializer.Builder(app).setDebuggable(true));
        // Waits for both init and the stored config, because they can complete at different times;
        // the 100-settle limit keeps a failure from hanging the test.
        for (int i = 0; i < 100 && (!AdInitializer.isInitialized() || EncryptSP.getString("sp.key.adconfig", null) == null); i++) {
            TestHost.settle();
        }
        assertTrue(AdInitializer.isInitialized());
        // Source 2 is the AdMob source, matching the cloud answer's sourceType below.
        assertEquals(2, AdConfigHelper.getAdSource());
        // The channel lookup gives "example" for this game.
        assertEquals("example", GameCoreInitializer.get().channel);
        boolean started = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AthenaCust")) {
            // Checks any AthenaCust line, so it does not matter where init's success report falls
            // among the other events.
            started |= item.msg.contains("action=startAHA result=success target=init");
        }
        assertTrue("init / startAHA reported", started);
        // The request reached the stand-in; its answer was decrypted and stored for the next launch.
        JSONObject stored = new JSONObject(EncryptSP.getString("sp.key.adconfig", null));
        // Reading back through EncryptSP proves the stored answer decrypts to the JSON the server
        // sent.
        assertEquals(2, stored.getInt("sourceType"));
        assertTrue(stored.getString("adSource").contains("cloud_admob_interstitial"));
        // The first_launch flag is stored as 0 after the first run.
        assertEquals(0, EncryptSP.getInt("first_launch", -1));
        // The raw file holds only hashed keys and encrypted values.
        String file = app.getSharedPreferences("gamecore_esp", Context.MODE_PRIVATE).getAll().toString();
        for (String plain : new String[]{"sp.key.adconfig", "first_launch", "sourceType", "cloud_admob"}) {
            // None of the key names or answer words may appear in plain text in the file.
            assertFalse(plain + " in " + file, file.contains(plain));
        }
    }

    @Test
    public void netStateIsMinusOneOfflineAndItsLiveDataTellsWhenTheNetworkReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // NetStateSync reads its context from CoreUtil, so CoreUtil must be initialised first.
        CoreUtil.init(app);
        // Registers the callback that network() below calls directly.
        NetStateSync.init();
        final List<Integer> seen = new ArrayList<>();
        // Each posted state is recorded in order, including the one posted by init.
        NetStateSync.getNetStateLiveData().observeForever(new Observer<Integer>() {
            @Override public void onChanged(Integer state) { seen.add(state); }
        });
        network(app, null);
        // getNetState reads the active network at once, so it already gives -1 before any posted
        // value arrives.
        assertEquals(-1, NetStateSync.getNetState());
        TestHost.settle();
        // postValue delivers on the main looper, so the state is checked only after settling; the
        // message shows every state seen if the check fails.
        assertEquals(seen.toString(), -1, (int) seen.get(seen.size() - 1));
        // A connected Wi-Fi NetworkInfo with subtype 0, marked available.
        network(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        TestHost.settle();
        // The latest state delivered is the Wi-Fi type constant.
        assertEquals(ConnectivityManager.TYPE_WIFI, (int) seen.get(seen.size() - 1));
    }

    /**
     * Sets the active network on the shadow and then calls every registered callback, standing in
     * for the system's notification.
     */
    private static void network(Application app, NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (info == null) {
                // A lost network gives onLost; otherwise onAvailable is called. NetStateSync's
                // callbacks ignore the Network argument, so what getActiveNetwork returns here
                // does not matter.
                callback.onLost(cm.getActiveNetwork());
            } else {
                callback.onAvailable(cm.getActiveNetwork());
            }
        }
    }
}
