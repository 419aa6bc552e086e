/*
 * Holds a single process-wide SDK configuration built from a Builder and starts background setup.
 * Every init call first initializes CoreUtil and NetStateSync. Then the first built instance is
 * installed under a class lock, and later calls return early. A new thread then initializes GSLB
 * and waits up to 30 seconds for its callback before fetching the advertising id, registering a
 * stat tracker, queueing encrypted-preference setup, resolving the channel and, for most packages,
 * writing to a content provider and reporting the result. get throws until init has stored an
 * instance, and getApp and initChannelData rely on it.
 */
package com.transsion.gamecore;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import config.DebugSwitch;

import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.gamecore.apihelper.ChannelHelper;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.statistics.GameCoreStatTracker;
import com.transsion.gamecore.track.BaseTracker;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.MD5Utils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;
import com.transsion.gslb.GslbSdk;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class GameCoreInitializer {

    /**
     * Host list passed to GslbSdk.init on the setup thread.
     */
    static String[] gslbHosts = new String[]{"pay-api.example"};
    /**
     * Volatile, so an instance published under the class lock is seen by get on other threads
     * without locking.
     */
    private static volatile GameCoreInitializer instance;

    @NonNull
    public static GameCoreInitializer get() {
        // Before init has stored an instance, this throws NullPointerException with the message
        // "not init".
        return Objects.requireNonNull(instance, "not init");
    }

    public static Application getApp() {
        return get().application;
    }

    public final boolean debuggable;
    public final Application application;
    public final Executor executor;
    public final Handler mainThreadHandler;
    public final String subId;
    /**
     * Public and mutable: initChannelData overwrites this default on the setup thread after init
     * returns.
     */
    public String channel = "aha";
    public final String env;
    public String appKey;
    public String tpushAppId = "";
    public String tpushAppKey = "";

    public String getEnv() {
        return env;
    }

    private GameCoreInitializer(final Builder builder) {
        application = builder.application;
        // A null executor or handler from the builder falls back to the shared AsyncTask pool or a
        // new main-looper handler.
        executor = builder.executor == null ? AsyncTask.THREAD_POOL_EXECUTOR : builder.executor;
        mainThreadHandler = builder.mainThreadHandler == null ? new Handler(Looper.getMainLooper()) : builder.mainThreadHandler;
        debuggable = builder.debuggable;
        subId = builder.subId;
        env = builder.env;
    }

    public static void init(final Builder builder) {
        CoreUtil.init(builder.application);
        NetStateSync.init();
        // If an instance already exists, the builder is ignored, although CoreUtil and
        // NetStateSync above still run.
        if (instance != null) {
            return;
        }

        // The build happens outside the lock, so two racing callers may both build one; whichever
        // takes the lock first is stored, and the other returns without starting a thread.
        final GameCoreInitializer initializer = builder.build();
        GameSDKUtils.LOG.getBuilder().setLogSwitch(initializer.debuggable);
        GameSDKUtils.LOG.i("GameCoreInitializer");
        synchronized (GameCoreInitializer.class) {
            if (instance != null) {
                return;
            }

            instance = initializer;
        }

        Thread t = new Thread() {
            @Override
            public void run() {
                if (initializer.debuggable) {
                    Log.i("SDK", "GameCoreInitializer begin");
                }
                CountDownLatch countDownLatch = new CountDownLatch(1);
                // The callback receives the latch and is expected to count it down.
                GslbSdk.init(initializer.application, gslbHosts, new GslbInitCallback(countDownLatch));

                try {
                    // await returns when the latch reaches zero or after 30 seconds, and its
                    // boolean result is ignored, so setup continues in both cases.
                    countDownLatch.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Interruption is rethrown unchecked, which ends this thread before any of the
                    // remaining steps run.
                    throw new RuntimeException(e);
                }
                DeviceInfo.getGAIdInThread();

                TrackerHelper.addObserver(new GameCoreStatTracker());
                SingleThreadPoolUtil.execute(new EncryptSPInitTask());
                // This runs after instance was assigned above, so the static field reads inside
                // initChannelData are valid here.
                initChannelData();
                // Package names whose MD5 hex string equals the fixed digest skip both the
                // provider write and the report.
                if (!"05ef18194e7ba2e26e20b21238aea1be".equals(MD5Utils.md5(initializer.application.getPackageName()))) {
                    Uri uri = Uri.parse("content://com.statistics.tg.GameInfoProvider");
                    ContentResolver resolver = initializer.application.getContentResolver();
                    ContentValues contentValue = new ContentValues();
                    contentValue.put("packageName", initializer.application.getPackageName());
                    contentValue.put("digest", "digest");
                    String result = "fail";
                    try{
                        // Any exception leaves result as "fail". The updated-row count is not
                        // checked, so "success" only means the call did not throw.
                        resolver.update(uri, contentValue, null ,null);
                        result = "success";
                    }catch (Exception e){}
                    new BaseTracker().target("init").action("startAHA").result(result).submit();
                }
                if (initializer.debuggable) {
                    Log.i("SDK", "GameCoreInitializer end");
                }
            }
        };
        t.start();
    }

    public static void initChannelData() {
        String queryChannel = ChannelHelper.getChannel();
        // With no queried channel, the value comes from the manifest meta-data key game_channel. A
        // missing key sets channel to null, and a manifest with no meta-data throws inside the
        // try, leaving channel unchanged.
        if (TextUtils.isEmpty(queryChannel)) {
            try {
                ApplicationInfo ai = instance.application.getPackageManager().getApplicationInfo(instance.application.getPackageName(), PackageManager.GET_META_DATA);
                instance.channel = ai.metaData.getString("game_channel");
                GameSDKUtils.LOG.i("default channel is " + instance.channel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            instance.channel = queryChannel;
        }

        // The channel is logged and set as the Athena account only when the debug switch is on.
        if(DebugSwitch.isDebugEnabled()){
            Log.d("GCore_Info", "Config athena channel = " + instance.channel);
            AthenaAnalytics.setAccount((short)0, instance.channel);
        }
    }

    /**
     * Only the application is required. Every other setting is optional, and the initializer's
     * constructor fills in defaults for a null executor or handler.
     */
    public static class Builder {

        private final Application application;
        private Executor executor;
        private Handler mainThreadHandler;
        private boolean debuggable;
        private String subId;
        /**
         * Public, so env can be assigned directly as well as through setEnv.
         */
        public String env;

        public Builder(Application application) {
            this.application = Objects.requireNonNull(application);
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setMainThreadHandler(Handler handler) {
            // null is accepted and later replaced by a main-looper handler; any other handler must
            // use the main looper, so one built on a HandlerThread's looper throws here.
            if (handler != null && handler.getLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("handler looper not main looper");
            }
            this.mainThreadHandler = handler;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setSubId(String subId) {
            this.subId = subId;
            return this;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public GameCoreInitializer build() {
            return new GameCoreInitializer(this);
        }
    }
}
