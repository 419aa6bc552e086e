/*
 * Sets up one process-wide analytics object that sends game events to up to two trackers, Athena
 * and Firebase. The object also resolves an app key from a bundled asset. initTrack must run
 * first: it builds the singleton from a Builder, which sets the logger environment, creates a
 * random session id and initializes whichever trackers are enabled. The app key is read on a
 * background executor from game_sdk_config.json, using the test or online section according to the
 * Builder's test flag, and becomes NA when it cannot be found. The static tracker methods then
 * forward each event to every non-null tracker, and the string form also passes the app key and
 * session id.
 */
package com.transsion.game.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.athenacust.AthenaCust;
import com.transsion.ga.AthenaAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAnalytics {
    Context context;
    /**
     * Set only by the background config read in the constructor, so it is null until that read
     * finishes and afterwards holds the configured key or NA.
     */
    public String appKey;
    /**
     * A fresh random UUID per instance, so every string-based event from this instance carries the
     * same id.
     */
    String sessionId;

    /**
     * Written only inside the synchronized initTrack; until then getInstance throws.
     */
    private static volatile GameAnalytics instance;
    /**
     * These trackers are static and assigned in the constructor, and the tracker methods test them
     * for null rather than testing the ready flags.
     */
    static AthenaTracker athenaTracker;
    static boolean athenaReady;
    static FirebaseTracker firebaseTracker;
    static boolean firebaseReady;

    private GameAnalytics(final Builder builder) {
        GameLogger.setTestEnv(builder.test);
        GameLogger.log("Init game analytics. The package name = " + builder.context.getPackageName());
        context = builder.context;
        sessionId = UUID.randomUUID().toString();

        // Athena is created only when the config flag enables it and the class probe below
        // succeeds; otherwise athenaTracker stays null and Athena sends are skipped.
        if (AnalyticsConfig.enableAthena) {
            // 通过访问 AthenaAnalytics 判断依赖库是否存在
            try {
                int i = AthenaAnalytics.MODE_NORMAL;
                athenaReady = true;
                GameLogger.log("Athena dependencies lib exist.");
            } catch (Throwable e) {
                GameLogger.log("Athena dependencies lib not exist.");
            }
            if (athenaReady) {
                athenaTracker = new AthenaTracker();
                athenaTracker.init(builder.context);
            }
        } else {
            GameLogger.log("Disable init athena.");
        }

        // firebaseReady is set unconditionally inside this block, so a FirebaseTracker is always
        // created and initialized.
        try {
            firebaseReady = true;
            GameLogger.log("Firebase dependencies lib exist.");
        } catch (Throwable e) {
            GameLogger.log("Athena dependencies lib not exist.");
        }
        if (firebaseReady) {
            firebaseTracker = new FirebaseTracker();
            firebaseTracker.init(builder.context);
        }

        // The asset read runs off the calling thread, so appKey is assigned some time after the
        // constructor returns.
        AnalyticsExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                InputStream inputStream = null;
                try {
                    inputStream = context.getAssets().open("game_sdk_config.json");
                    int len = inputStream.available();
                    byte[] bytes = new byte[len];
                    inputStream.read(bytes);
                    inputStream.close();
                    String json = new String(bytes);
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject subJson;
                    // The test flag picks the JSON section and also sets the logger, which enters
                    // release mode only on the online path.
                    if (builder.test) {
                        GameLogger.warn("Config track in test env. Please remember to switch to release when going online!");
                        subJson = jsonObject.getJSONObject("test");
                    } else {
                        GameLogger.enterReleaseMode();
                        subJson = jsonObject.getJSONObject("online");
                    }
                    appKey = subJson.getString("appkey");
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    GameLogger.warn("Can not find game_sdk_config.json in assets.");
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This runs after success or failure alike, so an empty or missing key becomes the
                // literal NA instead of staying null.
                if (TextUtils.isEmpty(appKey)) {
                    GameLogger.warn("Can not get app key! Please check had game_sdk_config.json in assets dir.");
                    appKey = "NA";
                }
            }
        });
    }

    /**
     * Throws NullPointerException with this hint when initTrack has not yet run.
     */
    public static GameAnalytics getInstance() {
        return Objects.requireNonNull(instance, "You should invoke the init method first!");
    }

    /**
     * Carries the Context and the test flag; test defaults to false, so the online config is used
     * unless setTest(true) is called.
     */
    public static class Builder {
        private final Context context;
        private boolean test;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTest(boolean isTest) {
            this.test = isTest;
            return this;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls only log a
     * warning, and their Builder is ignored.
     */
    public static synchronized void initTrack(final Builder builder) {
        if (null == instance) {
            instance = new GameAnalytics(builder);
        } else {
            GameLogger.warn("You should not call init twice.");
        }
    }

    /**
     * Before initTrack both trackers are null, so nothing is sent and getInstance is never
     * reached.
     */
    public static void tracker(final String des, final String actionType, final String extra) {
        if (null != athenaTracker) {
            athenaTracker.track(getInstance().appKey, getInstance().sessionId, des, actionType, extra);
        }
        if (null != firebaseTracker) {
            firebaseTracker.track(getInstance().appKey, getInstance().sessionId, des, actionType, extra);
        }
    }

    /**
     * The Athena branch does not use athenaTracker itself: it only checks that Athena was set up,
     * then submits the bundle as an AthenaCust event with a fixed name and id.
     */
    public static void tracker(Bundle bundle) {
        if (null != athenaTracker) {
            new AthenaCust("game_sdk_trigger", 3622).trackCommon(bundle, null).submit();
        }
        if (null != firebaseTracker) {
            firebaseTracker.track(bundle);
        }
    }
}
