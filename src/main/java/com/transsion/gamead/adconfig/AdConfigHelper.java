/*
 * Holds the process-wide ad settings in static fields and keeps them in step with a cloud answer
 * cached in encrypted preferences. getAdConfig parses the last stored answer into these fields and
 * pushes the stored float ball config through ConfigSync. It then calls requestAdConfig, which
 * gathers device data on MainTaskRunner, encrypts it and enqueues it through Retrofit. The
 * callback stores the raw answer for later parsing and pushes the merged float ball config. In
 * end() it sets cloudState, attaches or detaches a network-state observer, and retries until end()
 * has run five times or the network state is -1.
 */
package com.transsion.gamead.adconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.hisavana.mediation.config.TAdManager;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.AppUtil;
import com.transsion.gamead.Utils;
import com.transsion.gamead.bean.AdConfigRequest;
import com.transsion.gamead.bean.FloatBallConfig;
import com.transsion.gamead.proguard.AdConfigApi;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.EventTracker;
import com.transsion.gamead.proguard.MainTaskRunner;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.httprequest.HostEnv;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.EncryptSP;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one set of settings for the whole process.
 */
@SuppressLint("ApplySharedPref")
public class AdConfigHelper {
    /**
     * Preference key for the raw cloud answer: the request callback writes it, and getAdConfig and
     * initHisavanaSdk read it back.
     */
    private static final String KEY_AD_CONFIG = "sp.key.adconfig";
    /**
     * Preference key for the merged configs+htmls JSON that readFloatBallConfig turns into a
     * FloatBallConfig.
     */
    private static final String KEY_FLOAT_BALL_CONFIG = "sp.key.float_ball_config";
    /**
     * In-memory copy of the stored answer, guarded by the class lock; it is filled from storage
     * only while empty, and the callback writes only to storage, not to this field.
     */
    private static String cachedConfigJson;

    // 0: not loaded, 1: requesting, 2: loaded from cloud
    static volatile int cloudState;
    /**
     * At most one observer on AdEvents.netStateLiveData, installed after a failed request; reads
     * and writes happen under the "AdConfig" lock.
     */
    private static volatile Observer<Integer> pendingObserver;
    /**
     * sourceType from the stored answer; getAdSourceName maps 1, 2 and 3 to names, and 2 is the
     * default.
     */
    private static int adSourceType = 2;
    /**
     * outOpen value, read by getAdSwitch.
     */
    private static int adSwitchFlag = 1;
    /**
     * loadOpen value: 2 lifts the network checks in both preload methods and turns banner refresh
     * off.
     */
    private static int loadOpenFlag = 1;
    /**
     * Banner refresh interval in ms, from adRefresh seconds times 1000; stays 0 until a stored
     * answer is parsed.
     */
    private static int bannerRefreshMs = 0;
    private static String adUnitConfig = "";
    private static String versionList = "";
    /**
     * back_intercept text; only "1" makes backCanBeIntercepted true, so the default "2" means no
     * interception.
     */
    private static String backIntercept = "2";
    /**
     * When true at the time the request task runs, the request sends the fixed channel "va"
     * instead of the initializer's channel.
     */
    public static boolean isTestChannel = false;
    /**
     * Network labels from preloadImage; a label matching the current connection blocks
     * interstitial preload.
     */
    private static ArrayList<String> preloadImageList = new ArrayList();
    /**
     * Network labels from preloadVideo; a label matching the current connection blocks rewarded
     * preload.
     */
    private static ArrayList<String> preloadVideoList = new ArrayList();
    public static volatile boolean isAutoReload = false;
    public static volatile boolean offlineAdEnabled = false;
    /**
     * Set by initHisavanaSdk from the environment and passed to the SDK builder's testDevice.
     */
    private static boolean testDevice = false;

    /**
     * Counts finished cloud attempts for the whole process and is never reset, so retries stop for
     * good once it reaches 5.
     */
    static int retryCount;

    public AdConfigHelper() {
    }

    /**
     * True only when the label equals the one for the current connection: "wifi" covers Wi-Fi and
     * Ethernet, and "5G" to "2G" match their cellular types, case-sensitive. Any other pairing,
     * including an unknown type, logs a warning and returns false. network must not be null.
     */
    static boolean matchesNetwork(String network) {
        Utils.NetworkType currentNetworkType = Utils.getNetworkType(CoreUtil
                .getContext());
        if ((currentNetworkType == Utils.NetworkType.NETWORK_WIFI ||
                currentNetworkType == Utils.NetworkType.NETWORK_ETHERNET)
                && network.equals("wifi")) {
            return true;
        } else if (currentNetworkType == Utils.NetworkType.NETWORK_5G && network
                .equals("5G")) {
            return true;
        } else if (currentNetworkType == Utils.NetworkType.NETWORK_4G && network
                .equals("4G")) {
            return true;
        } else if (currentNetworkType == Utils.NetworkType.NETWORK_3G && network
                .equals("3G")) {
            return true;
        } else if (currentNetworkType == Utils.NetworkType.NETWORK_2G && network
                .equals("2G")) {
            return true;
        } else {
            AdLog.logWarning("GAD_Process", "Poor network connectivity");
            return false;
        }
    }

    public static boolean backCanBeIntercepted() {
        return "1".equals(backIntercept);
    }

    /**
     * With loadOpen 2 preload is always allowed. Otherwise the loop returns false at the first
     * list entry that matches the current network and true if none match, so an empty list allows
     * preload. For example, ["2G","3G"] on a 3G link gives false.
     */
    public static boolean canInterstitialPreload() {
        if (loadOpenFlag != 2) {
            Iterator iterator = preloadImageList.iterator();

            String network;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                network = (String) iterator.next();
            } while (!matchesNetwork(network));

            return false;
        } else {
            return true;
        }
    }

    /**
     * Same rule as canInterstitialPreload, applied to preloadVideoList.
     */
    public static boolean canRewardPreload() {
        if (loadOpenFlag != 2) {
            Iterator iterator = preloadVideoList.iterator();

            String network;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                network = (String) iterator.next();
            } while (!matchesNetwork(network));

            return false;
        } else {
            return true;
        }
    }

    /**
     * Refuses to run if the calling thread already holds the class lock, because the method takes
     * that lock itself. The stored float ball config is pushed with code 100; the cloud path
     * pushes 200. Ends by starting the cloud request, whose answer is stored for the next launch.
     */
    public static void getAdConfig(AdEvents.ConfigRequestEvent tracker) {
        if (Thread.holdsLock(AdConfigHelper.class)) {
            throw new IllegalStateException("即将进入堆栈溢出啦");
        } else {
            // May push null when nothing is stored yet, so listeners get a first value before any
            // cloud answer.
            FloatBallConfig floatBallConfig = readFloatBallConfig();
            ConfigSync.get().updateConfig(100, floatBallConfig);
            String configJson;
            synchronized (AdConfigHelper.class) {
                // Storage is read only while the cache is empty; later calls reuse the same
                // string.
                if (TextUtils.isEmpty(cachedConfigJson)) {
                    cachedConfigJson = EncryptSP.getString(KEY_AD_CONFIG, null);
                }

                // A stored cloud answer reports "cloud"; without one the defaults are "local".
                final String configFrom = TextUtils.isEmpty(cachedConfigJson) ?
                        "local" : "cloud";
                // The config-source event is sent from the single-thread pool, off the caller's
                // thread. CONFIG_FROM changes only when a tracker is given.
                SingleThreadPoolUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (tracker != null) {
                            AdEvents.CONFIG_FROM = configFrom;
                            tracker.from(configFrom).send();
                        }
                    }
                });

                // The string is copied out so that parsing below runs outside the lock.
                configJson = cachedConfigJson;
                GameSDKUtils.LOG.i("Get adconfig from storage is " + configJson);
            }

            // An empty stored answer leaves every field at its default or at what an earlier call
            // set.
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    JSONObject config = new JSONObject(configJson);
                    AdLog.logDebug("GAD_Process", "Parse ad config data " +
                            "= " + configJson);
                    // getInt and getString throw on a missing or mistyped key. The catch then
                    // keeps the old values of that field and every field after it, while fields
                    // set before the failure keep their new values.
                    adSourceType = config.getInt("sourceType");
                    AdLog.logDebug("GAD_Info", "Update source type is " +
                            adSourceType);
                    adUnitConfig = config.getString("adSource");
                    versionList = config.getString("versionList");
                    adSwitchFlag = config.getInt("outOpen");
                    loadOpenFlag = config.getInt("loadOpen");
                    // adRefresh is in seconds, so 20 gives 20000 ms.
                    bannerRefreshMs = config.getInt("adRefresh") * 1000;
                    JSONObject configs = config.optJSONObject("configs");
                    if (configs != null) {
                        String intercept = configs.optString("back_intercept");
                        // A stored back_intercept applies only until the cloud answer has arrived
                        // (state 2). After that, the value that parseBackIntercept took from the
                        // fresh answer wins.
                        if (!TextUtils.isEmpty(intercept) && cloudState != 2) {
                            backIntercept = intercept;
                        }
                    }

                    JSONArray preloadImage = config.optJSONArray("preloadImage");
                    if (preloadImage != null) {
                        for (int index = 0; index < preloadImage.length(); ++index) {
                            preloadImageList.add(preloadImage.getString(index));
                        }
                    }

                    JSONArray preloadVideo = config.optJSONArray("preloadVideo");
                    if (preloadVideo != null) {
                        for (int index = 0; index < preloadVideo.length(); ++index) {
                            preloadVideoList.add(preloadVideo.getString(index));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdLog.logError("GAD_Info", "Parse ad config error. " +
                            "The error message = " + e.getMessage());
                }

            } else {
                AdLog.logDebug("GAD_Info", "Load config in local.");
            }
            // Runs whether or not parsing succeeded; requestAdConfig itself skips work when a
            // request is running or done.
            requestAdConfig(tracker);
        }
    }

    public static int getAdSource() {
        return adSourceType;
    }

    /**
     * Codes 2, 3 and 1 map to their network names; any other code gives "not init".
     */
    public static String getAdSourceName() {
        if (getAdSource() == 2) {
            return "admob";
        } else if (getAdSource() == 3) {
            return "topon";
        } else {
            return getAdSource() == 1 ? "hisavana" : "not init";
        }
    }

    /**
     * Only outOpen 1 counts as on; any other parsed value turns ads off.
     */
    public static boolean getAdSwitch() {
        return adSwitchFlag == 1;
    }

    public static String getAdUnitConfig() {
        return adUnitConfig;
    }

    /**
     * loadOpen 2 forces 0, turning refresh off whatever adRefresh said.
     */
    public static int getBannerRefreshTime() {
        return loadOpenFlag == 2 ? 0 : bannerRefreshMs;
    }

    public static String getVersionList() {
        return versionList;
    }

    /**
     * Open only when the stored value is 1; a missing value reads as 2, which counts as off.
     */
    public static boolean isOpenPrivacy() {
        return EncryptSP.getInt("privacy_switch", 2) == 1;
    }

    /**
     * Returns null when nothing is stored; otherwise Gson fills FloatBallConfig from the merged
     * JSON the request callback saved.
     */
    public static FloatBallConfig readFloatBallConfig() {
        String json = EncryptSP.getString(KEY_FLOAT_BALL_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, FloatBallConfig.class);
    }

    /**
     * True while a request is in flight (1) or after success (2); this is requestAdConfig's only
     * guard against starting another request.
     */
    static boolean isCloudRequestStarted() {
        return cloudState != 0;
    }

    /**
     * Posts the whole request to MainTaskRunner. Device, app and locale fields are gathered,
     * DataParse.requestFormat encrypts the body, Retrofit enqueues it, and the EncryptCB callbacks
     * store the answer and decide whether to retry.
     */
    static void requestAdConfig(final AdEvents.ConfigRequestEvent tracker) {
        if (!isCloudRequestStarted()) {
            MainTaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    // Marked as in flight before any work, so later requestAdConfig calls see the
                    // request as started.
                    cloudState = 1;
                    GameCoreInitializer initializer = GameCoreInitializer.get();
                    AdConfigRequest adConfigRequest = new AdConfigRequest();
                    adConfigRequest.app_key = initializer.appKey;
                    adConfigRequest.model = Build.MODEL;
                    adConfigRequest.brand = Build.BRAND;
                    adConfigRequest.app_ver = AppUtil.getVersionName() + "";
                    adConfigRequest.app_pkg = AppUtil.getPkgName();
                    adConfigRequest.android_ver = Build.VERSION.SDK_INT + "";
                    // Sent as a decimal string; Android reports mcc 0 when no mobile country code
                    // is known.
                    adConfigRequest.mcc = initializer.application.getResources()
                            .getConfiguration().mcc
                            + "";
                    adConfigRequest.lang = Locale.getDefault().getLanguage();
                    // Fixed SDK version text, separate from the app version sent in app_ver.
                    adConfigRequest.version_name = "5.5.2.0";
                    adConfigRequest.country_code = Locale.getDefault()
                            .getCountry();
                    Context context = CoreUtil.getContext();
                    // gaidStr is only used for the log line below; the request carries requestGaid. Any
                    // failure leaves the id empty. This includes the exception the library throws
                    // when it is called on the main thread.
                    String gaidStr = "";
                    try {
                        AdvertisingIdClient.Info idInfo =
                                AdvertisingIdClient.getAdvertisingIdInfo(context);
                        gaidStr = idInfo.getId();
                    } catch (Exception e) {
                    }
                    Context requestContext = CoreUtil.getContext();
                    String requestGaid = "";
                    try {
                        AdvertisingIdClient.Info idInfo =
                                AdvertisingIdClient.getAdvertisingIdInfo(requestContext);
                        requestGaid = idInfo.getId();
                    } catch (Exception e) {
                    }
                    adConfigRequest.gaid = requestGaid;

                    if (!TextUtils.isEmpty(gaidStr)){
                        AdLog.logDebug("GAD_Info", "Get the device gaid = " + gaidStr);
                    }else {
                        AdLog.logWarning("GAD_Info", "Can not get the device gaid");
                    }

                    if (isTestChannel) {
                        adConfigRequest.channel = "va";
                    } else {
                        adConfigRequest.channel = GameCoreInitializer.get().channel;
                    }

                    // Goes through the secret-debug channel because the request body carries the
                    // advertising id.
                    AdLog.logSecretDebug("GAD_SECRET", "Request info = " + new Gson().toJson(adConfigRequest));

                    GcmEncryptResult encryptResult =
                            DataParse.requestFormat(adConfigRequest);
                    // A null result means there is nothing to send. Resetting to 0 lets a later
                    // call start again, and no retry is scheduled from here.
                    if (encryptResult == null) {
                        cloudState = 0;
                    } else {
                        if (tracker != null) {
                            tracker.step("start", "").send();
                        }

                        AdLog.logDebug("GAD_Process", "Request sync " +
                                "service config. The base url = " + HostEnv.getHost());
                        RetrofitHelper.create(AdConfigApi.class)
                                .requestConfig(encryptResult.requestFormat)
                                .enqueue(new EncryptCB() {
                                    // Set only by successful() when success is true; end() reads
                                    // it to choose between the success and failure paths.
                                    private boolean dataReceived;

                                    @Override
                                    public final void end(int code, boolean dataValid) {
                                        // Counted on both outcomes. For example, after the fourth
                                        // attempt ends a fifth is started, but once the count
                                        // reaches 5, or NetStateSync reports -1, no retry is made.
                                        retryCount++;
                                        // 0 on failure lets the retry call below pass the
                                        // isCloudRequestStarted guard. After a success the state is 2,
                                        // so that call is a no-op.
                                        cloudState = dataReceived ? 2 : 0;
                                        // After a failure, a ConfigStateObserver is attached to
                                        // the network-state LiveData; after a success, any pending
                                        // observer is removed.
                                        if (dataReceived) {
                                            removePendingObserver();
                                            // An answer that arrived but is not valid is reported
                                            // as data_error rather than net_error.
                                            if (!dataValid && tracker != null) {
                                                tracker.step("data_error", "").send();
                                            }
                                        } else {
                                            postPendingObserver();
                                            if (tracker != null) {
                                                tracker.step("net_error", "").send();
                                            }
                                        }

                                        if (retryCount < 5 && NetStateSync.getNetState() != -1) {
                                            requestAdConfig(tracker);
                                        }

                                    }

                                    @Override
                                    public final void successful(boolean success,
                                                           int code,
                                                           @Nullable Object body) {
                                        String data = (String) body;
                                        AdLog.logInfo("GAD_Process", "Service data = " + data);
                                        if (success) {
                                            this.dataReceived = true;
                                            if (data != null) {
                                                // This block, including storing abHit and
                                                // offline_ad_enable, runs only when a tracker is
                                                // given. A parse error here is logged and does not
                                                // stop the answer being stored below.
                                                if (tracker != null) {
                                                    try {
                                                        JSONObject response = new JSONObject(data);
                                                        String abHit = response.optString("abHit");
                                                        // The text "null" is skipped as well, because
                                                        // optString returns it for a JSON null value.
                                                        if (!TextUtils.isEmpty(abHit) && !abHit.equals("null")) {
                                                            EncryptSP.putString("key_var_id", abHit);
                                                        }
                                                        JSONObject configs = response.optJSONObject("configs");
                                                        if (configs != null) {
                                                            String isOfflineAdEnable = configs.optString("offline_ad_enable");
                                                            if (!TextUtils.isEmpty(isOfflineAdEnable)) {
                                                                // Only "1" and "0" change the stored flag; other
                                                                // values leave it as it was.
                                                                if ("1".equals(isOfflineAdEnable)) {
                                                                    EncryptSP.putBoolean("offline_ad_enable",true);
                                                                } else if ("0".equals(isOfflineAdEnable)) {
                                                                    EncryptSP.putBoolean("offline_ad_enable",false);
                                                                }
                                                            }
                                                        }

                                                        // -1 marks a missing sourceType; 1 starts the
                                                        // mediation SDK preload at once.
                                                        int sourceType = response.optInt("sourceType", -1);
                                                        if (sourceType == 1) {
                                                            initHisavanaSdk();
                                                        }

                                                        AdLog.logDebug("GAD_Process",
                                                                "Get the ad source from cloud is = " + sourceType);
                                                        // For the event, 2, 3 and -1 get their own names; 1
                                                        // and any other code report the default name.
                                                        String sourceName = "hisavana";
                                                        if (sourceType == 2) {
                                                            sourceName = "admob";
                                                        } else if (sourceType == 3) {
                                                            sourceName = "topon";
                                                        } else if (sourceType == -1) {
                                                            sourceName = "unknown";
                                                        }

                                                        tracker.step("success", sourceName).send();
                                                        // getInt throws if privacySwitch is missing, which
                                                        // lands in the catch after the success step has
                                                        // already been sent.
                                                        EventTracker.track("privacy","request", "success", String.valueOf(response.getInt("privacySwitch")));
                                                    } catch (Exception e) {
                                                        AdLog.logError("GAD_Info", "Can not parse " +
                                                                "data from service. Error message = " + e.getMessage());
                                                    }
                                                }

                                                // back_intercept from the fresh answer takes effect
                                                // at once; the other fields are only read from
                                                // storage by getAdConfig.
                                                parseBackIntercept(data);
                                                // Same lock guard as in getAdConfig.
                                                if (Thread.holdsLock(AdConfigHelper.class)) {
                                                    throw new IllegalStateException("即将进入堆栈溢出啦");
                                                }

                                                synchronized (AdConfigHelper.class) {
                                                    // The raw answer is stored unchanged; it is what
                                                    // later launches parse as the stored config.
                                                    EncryptSP.putString(KEY_AD_CONFIG, data);
                                                }

                                                try {
                                                    JSONObject response = new JSONObject(data);
                                                    JSONObject configs = null;
                                                    JSONObject htmls = null;
                                                    if (response.has("configs")) {
                                                        configs = response.getJSONObject("configs");
                                                    }
                                                    if (response.has("htmls")) {
                                                        htmls = response.getJSONObject("htmls");
                                                    }

                                                    // Only when both objects exist are the htmls entries
                                                    // copied into configs, replacing keys of the same
                                                    // name. The merged object is then pushed with code
                                                    // 200 and saved for readFloatBallConfig.
                                                    if (configs != null && htmls != null) {
                                                        Iterator keys = htmls.keys();
                                                        while (keys.hasNext()) {
                                                            String key = (String)keys.next();
                                                            configs.put(key, htmls.get(key));
                                                        }
                                                        data = configs.toString();
                                                        FloatBallConfig floatBallConfig = new Gson().fromJson(configs.toString(), FloatBallConfig.class);
                                                        ConfigSync.get().updateConfig(200, floatBallConfig);
                                                        EncryptSP.putString(KEY_FLOAT_BALL_CONFIG, data);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                    }

                                    @Override
                                    public final void unsuccessful(int code,
                                                             String message,
                                                             String body) {
                                        // Runs the base handling first, then logs the status
                                        // message and body and reports the message in a privacy
                                        // request event.
                                        super.unsuccessful(code, message, body);
                                        AdLog.logWarning("GAD_Process", "Request cloud config error, the message = " +
                                                message +
                                                " body = " + body);
                                        EventTracker.track("privacy","request", "fail", message);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Copies configs.back_intercept into backIntercept when it is non-empty. Invalid JSON, a
     * missing configs object or an empty value leave the current setting.
     */
    static void parseBackIntercept(String configJson) {
        JSONObject config = null;
        try {
            config = new JSONObject(configJson);
        } catch (JSONException e) {
        }

        if (config != null) {
            JSONObject configs = config.optJSONObject("configs");
            if (configs != null) {
                String intercept = configs.optString("back_intercept");
                if (!TextUtils.isEmpty(intercept)) {
                    backIntercept = intercept;
                }
            }
        }

    }

    /**
     * Removes any pending observer from the LiveData and clears the slot. removeObserver must run
     * on the main thread, hence the post.
     */
    static void removePendingObserver() {
        // Locks on the interned "AdConfig" literal, the same lock postPendingObserver uses, so
        // setting and clearing the slot cannot interleave.
        synchronized ("AdConfig") {
            final Observer<Integer> observer = pendingObserver;
            if (observer != null) {
                // The slot is cleared inside the lock, so postPendingObserver can install a new
                // observer even before this removal runs on the main thread.
                pendingObserver = null;
                GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdEvents.netStateLiveData.removeObserver(observer);
                    }
                });
            }

        }
    }

    /**
     * Installs at most one ConfigStateObserver. The slot is filled under the lock and
     * observeForever is posted to the main thread, where LiveData requires it. Repeated failures
     * while one is pending add nothing.
     */
    static void postPendingObserver() {
        synchronized ("AdConfig") {
            if (pendingObserver == null) {
                final ConfigStateObserver observer = new ConfigStateObserver();
                pendingObserver = observer;
                GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AdEvents.netStateLiveData.observeForever(observer);
                    }
                });
            }

        }
    }

    /**
     * Starts the mediation SDK early, but only while preload_hs is still -1
     * (PreloadCompleteListener stores the result code) and only when no cloud answer is stored
     * yet.
     */
    static void initHisavanaSdk() {
        if (EncryptSP.getInt("preload_hs",-1) == -1) {
            String sdkConfig = null;
            synchronized (AdConfigHelper.class) {
                if(TextUtils.isEmpty(cachedConfigJson)){
                    cachedConfigJson = EncryptSP.getString(KEY_AD_CONFIG, null);
                }
                sdkConfig=cachedConfigJson;
            }
            if(TextUtils.isEmpty(sdkConfig)) {
                String hisavanaAppId = "";
                InputStream is = null;
                try {
                    is = CoreUtil.getContext().getAssets().open("game_sdk_config.json");
                    // available() is taken as the full file size, and one read fills the buffer.
                    int length = is.available();
                    byte[] buffer = new byte[length];
                    is.read(buffer);
                    is.close();
                    String result = new String(buffer);
                    String env = GameCoreInitializer.get().env;

                    // An empty env counts as release. Release reads the "online" section and marks
                    // a non-test device; any other env reads the section named after it and marks
                    // a test device.
                    if (TextUtils.isEmpty(env)) {
                        env = "release";
                    }
                    if ("release".equals(env)) {
                        env = "online";
                        testDevice = false;
                    } else {
                        testDevice = true;
                    }
                    JSONObject json = new JSONObject(result).getJSONObject(env);
                    hisavanaAppId = json.optString("HS_app_id", "");
                } catch (Exception e) {
                    AdLog.logError("GAD_Info", "The game_sdk_config.json file cannot " +
                            "be found in \\src\\main\\assets in the Android project");
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Without an app id the SDK is not started and nothing is stored, so a later call
                // tries again.
                if (!TextUtils.isEmpty(hisavanaAppId)) {
                    AdLog.logDebug("GAD_Info", "Preload hs while get ad" +
                            " config.");
                    // The start time goes to PreloadCompleteListener, which reports the elapsed
                    // time when the SDK's cloud data completes.
                    long startTimeMillis = System.currentTimeMillis();
                    TAdManager.init(GameCoreInitializer.get().application, new TAdManager.AdConfigBuilder()
                            .setAppId(hisavanaAppId)
                            .testDevice(testDevice)
                            .setDebug(GameCoreInitializer.get().debuggable)
                            .setCloudCompleteListener(new PreloadCompleteListener(startTimeMillis)).build());
                } else {
                    AdLog.logError("GAD_Info", "Can not get hs app id, " +
                            "please check.");
                }
            }
        }
    }

}
