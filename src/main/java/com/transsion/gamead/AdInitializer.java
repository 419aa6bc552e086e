/*
 * Sets up the game ad SDK as a singleton. init records the start time and a first-launch flag,
 * then builds the instance. The constructor reads an optional local config, applies the Builder
 * settings, starts GameCore and the float ball, and queues a background config task. That task
 * picks app and unit ids from one of several config sources, then starts one ad source: ATSDK for
 * mode 3, TAdManager for mode 1, and MobileAds otherwise. The ready state 200 needs both the
 * config task and, outside mode 3, the ad source callback; firstSideDone joins the two under the
 * class lock. State codes reach an optional listener on the main thread.
 */
package com.transsion.gamead;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATSDK;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.Gson;
import com.hisavana.mediation.config.TAdManager;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.AppUtil;
import com.transsion.game.analytics.AnalyticsConfig;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.bean.PsMessage;
import com.transsion.gamead.bean.PsMessageData;
import com.transsion.gamead.floatball.FloatBallManager;
import com.transsion.gamead.impl.ps.PsAdProvider;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdReporter;
import com.transsion.gamead.proguard.ActivityTracker;
import com.transsion.gamead.proguard.EngineDetector;
import com.transsion.gamead.proguard.MainTaskRunner;
import com.transsion.gamead.proguard.NetworkChecker;
import com.transsion.gamead.proguard.PayloadDecoder;
import com.transsion.gamead.proguard.PreloadTask;
import com.transsion.gamead.proguard.SdkVersionProvider;
import com.transsion.gamead.proguard.StringDecoder;
import com.transsion.gamead.proguard.TrackerObserver;
import com.transsion.gamead.proguard.UpgradeDialog;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.apihelper.ChannelHelper;
import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.track.TrackerAccount;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.EncryptSP;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInitializer {
  /**
   * Unit ids for the current ad source. parseUnitIds fills them from the chosen config, and
   * loadCloudConfig may replace them per channel, keeping the old value whenever the cloud value
   * is empty.
   */
  public String appOpenUnitId;
  public String bannerUnitId;
  /**
   * Also switches AdLog output on and is passed on as the debug flag of GameCore, ATSDK and
   * TAdManager.
   */
  public boolean debuggable;
  /**
   * Never empty after applyBuilder, which turns a null or empty value into "release".
   */
  public String env;
  public String interstitialUnitId;
  public String rewardUnitId;
  public String nativeUnitId;
  /**
   * The Builder's executor, or AsyncTask.THREAD_POOL_EXECUTOR when none was set.
   */
  public Executor executor;
  public boolean totalSwitch;
  public boolean enabled = true;
  /**
   * Written only by the TAdManager and MobileAds completion callbacks, and sent in the
   * init-complete event by reportInitDuration.
   */
  private boolean initSuccess = false;
  /**
   * Milliseconds from starting the TAdManager or MobileAds init to its completion callback.
   */
  private long initCost = 0;
  public List<String> testDeviceIds;
  /**
   * The adInfo text from the decoded va_sdk_config.json. When non-empty, loadCloudConfig tries it
   * before any other config source.
   */
  private String localAdInfo = "";
  /**
   * True whenever env is anything other than "release". TAdManager receives it as its test-device
   * flag.
   */
  private boolean testDevice = false;
  /**
   * Filled by parseAppConfig from the key that matches the ad source. adSourceInit does nothing
   * while it is empty.
   */
  private String appId;
  private String topOnAppKey;
  public Handler mainHandler;
  public Application application;
  /**
   * Published once, under the class lock, after the constructor has fully run.
   */
  private static volatile AdInitializer instance;
  /**
   * Static, so it survives across instances. dispatchState sends nothing while it is null, and
   * setInitListener replays the current state to a newly set listener.
   */
  private static InitListener initListener;
  /**
   * Start point for the duration sent by reportInitDuration.
   */
  private static long initStartTime;

  /**
   * Collects settings for one instance. Only the application is required. Callers hand the Builder
   * to init, which calls build itself.
   */
  public static class Builder {
    private Executor executor;
    private Handler mainThreadHandler;
    /**
     * Defaults to true unless setTotalSwitch changes it.
     */
    private boolean totalSwitch = true;
    private final Application application;
    private boolean debuggable;
    private String env;
    private List<String> testDeviceIds;

    public Builder(Application application) {
      // Rejects a null application at once, before any other setting can be made.
      if (application == null) {
        throw new NullPointerException();
      }
      this.application = application;
    }

    public Builder setTestDeviceIds(List<String> deviceIds) {
      this.testDeviceIds = deviceIds;
      return this;
    }

    public Builder setExecutor(Executor executor) {
      this.executor = executor;
      return this;
    }

    public Builder setDebuggable(boolean debuggable) {
      this.debuggable = debuggable;
      // env is defaulted only if it is still null. setEnv called earlier therefore wins, and
      // setEnv called later overrides the default. For example, setDebuggable(true) alone gives
      // "test".
      if (env == null) {
        env = debuggable ? "test" : "release";
      }
      return this;
    }

    public Builder setEnv(String env) {
      this.env = env;
      return this;
    }

    public Builder setTotalSwitch(boolean totalSwitch) {
      this.totalSwitch = totalSwitch;
      return this;
    }

    public Builder autoRetry(boolean enable) {
      // Acts on the NetworkChecker singleton straight away instead of storing the flag in the
      // Builder.
      NetworkChecker.getInstance().setAutoRetry(enable);
      return this;
    }

    public Builder setMainThreadHandler(Handler mainThreadHandler) {
      // Null is allowed; applyBuilder then creates a handler on the main looper.
      if (mainThreadHandler != null && mainThreadHandler.getLooper() != Looper.getMainLooper()) {
        throw new IllegalArgumentException("handler looper not main looper");
      }
      this.mainThreadHandler = mainThreadHandler;
      return this;
    }


    public AdInitializer build() {
      return new AdInitializer(this);
    }
  }

  /**
   * Runs on the main looper, so the listener is always called on the main thread. It reads the
   * code from the "state" bundle key written by dispatchState.
   */
  private static final Handler stateHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public final void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      Bundle data = msg.getData();
      int code = data.getInt("state");
      if (initListener != null) {
        initListener.onStateChange(code, getStateMessage(code));
      }
    }
  };
  /**
   * Set only when the asset config fails to load. getStateMessage returns it for code 400.
   */
  private static String errorMessage = "";
  /**
   * -1 before init, 100 once init starts, 200 when ready, and 400 when the asset config fails.
   */
  private static volatile int initState = -1;
  /** Set by whichever finishes first: the config side or the ad source init. */
  private static boolean firstSideDone = false;


  public static AdInitializer get() {
    // Throws NullPointerException with this message if init has not set the instance yet.
    return Objects.requireNonNull(instance, "You should init first!");
  }

  public static void init(Builder builder) {
    Log.d("GAD_Info", "Call init game ad sdk.");
    synchronized (AdInitializer.class) {
      // Any call after the instance is set is only logged and then ignored.
      if (instance != null) {
        Log.e("GAD_Info",
            "You should not call init twice! Please " + "check your code.");
        return;
      }
    }
    if (builder.application == null) {
      Log.e("GAD_Info", "Application must not be null!");
      return;
    }
    // The clock starts before the build, so the reported duration covers the constructor and the
    // background config task.
    initStartTime = System.currentTimeMillis();
    initState = 100;
    dispatchState(100);
    EncryptSP.init(builder.application);
    // The value is 0 after the very first init on a device and 1 on every later one.
    // reportInitDuration sends it.
    if (EncryptSP.getInt("first_launch", -1) == -1) {
      EncryptSP.putInt("first_launch", 0);
    } else {
      EncryptSP.putInt("first_launch", 1);
    }
    CoreUtil.init(builder.application);
    MainTaskRunner.execute(new RegisterNetworkCheckerTask(NetworkChecker.getInstance(), builder.application));
    // The constructor runs here and queues the config task on another thread; only after it
    // returns is the instance published below.
    AdInitializer instance = builder.build();
    synchronized (AdInitializer.class) {
      AdInitializer.instance = instance;
      // Runs inside the lock, so it reads the instance that was just stored.
      AthenaHelper.setSdkVersion(SdkVersionProvider.getSdkVersion(AdInitializer.instance.application));
      AdInitializer.instance.executor.execute(new Runnable() {
        @Override
        public void run() {
          TrackerHelper.addObserver(new TrackerObserver());
          TrackerAccount tracker = TrackerHelper.getTracker(TrackerAccount.class);
        }
      });
    }
    ActivityTracker.registerLifecycleCallbacks();
  }

  public static boolean isInitialized() {
    // Only 200 counts as initialized; 100, 400 and -1 all return false.
    return initState == 200;
  }

  public static void setInitListener(InitListener listener) {
    initListener = listener;
    // Replays the current code so a listener set late still learns the state. Before init this
    // sends -1.
    dispatchState(initState);
  }



  public static void unInit() {
    if (stateHandler != null) {
      // Drops state messages that have not been delivered yet; the instance and the state stay as
      // they are.
      stateHandler.removeCallbacksAndMessages(null);
    }
  }

  private AdInitializer(Builder builder) {
    // Works from builder.application because this.application is set only later, in applyBuilder.
    // initGameCore needs env, executor and mainHandler from applyBuilder, and startSdkConfigTask
    // comes last so its thread sees every field already set.
    loadLocalConfig(builder);
    new AdEvents.SdkInfoEvent().report();
    applyBuilder(builder);
    AdLog.logInfo("GAD_Info", "Show sdk info, mode = 1,version = " + SdkVersionProvider.getSdkVersion(application) + ",is debug = " + debuggable + ",env = " + env);
    initGameCore();
    FloatBallManager.getInstance().init(application);
    startSdkConfigTask();
  }

  private void loadLocalConfig(Builder builder){
    // readLocalFile returns "" when the file is missing or unreadable, so this whole block is
    // skipped in that case.
    String localconfig = readLocalFile(builder.application.getFilesDir().getAbsoluteFile() +
        "/config/va_sdk_config.json");
    if (!TextUtils.isEmpty(localconfig)){
      AdLog.logSecretDebug("GAD_Info","Parse local config.");
      Gson gson = new Gson();
      PsMessage psMessage =  gson.fromJson(localconfig, PsMessage.class);
      if(psMessage != null){
        String data = psMessage.data;
        String key = psMessage.key;
        // Both data and key are needed. PayloadDecoder turns data into bytes, which are parsed as
        // PsMessageData.
        if(!TextUtils.isEmpty(data) && !TextUtils.isEmpty(key)){
          try{
            String decodeData = new String(PayloadDecoder.decode(data, key));
            if(!TextUtils.isEmpty(decodeData)){
              PsMessageData realData = gson.fromJson(decodeData, PsMessageData.class);
              if(realData != null){
                String adData = realData.adInfo;
                PsMessageData.Analytics analytics = realData.analytics;

                if(!TextUtils.isEmpty(adData)){
                  AdLog.logSecretDebug("GAD_Info","Use local config.");
                  localAdInfo = adData;
                }
                if(analytics != null){
                  // The analytics part is turned back into JSON for AnalyticsConfig.localConfig
                  // and is not used here in any other form.
                  String str = gson.toJson(analytics);
                  if(!TextUtils.isEmpty(str)){
                    AnalyticsConfig.localConfig = str;
                  }
                }
              }

            }
          }catch (Exception e){
            String errorMsg = e.getMessage();
            if(!TextUtils.isEmpty(errorMsg)){
              AdLog.logError("GAD_Info",
                  "Parse local config error! The error message = " + errorMsg);
            }
          }
        }
      }
    }
    // Runs whether or not a local config was found.
    AnalyticsConfig.enableAthena = true;
    // Uses the raw builder.env, so tracking runs in test mode only when env is exactly "test"; a
    // null env gives false.
    boolean isTest = "test".equals(builder.env);
    GameAnalytics.initTrack(
        new GameAnalytics.Builder(builder.application).setTest(isTest));
    AdEvents.packageName = builder.application.getPackageName();
    try {
      AdEvents.versionName = builder.application.getPackageManager().getPackageInfo(AdEvents.packageName, 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  private void applyBuilder(Builder builder) {

    this.application = builder.application;
    this.debuggable = builder.debuggable;
    AdLog.enableLogging(builder.debuggable);
    // A null executor falls back to AsyncTask.THREAD_POOL_EXECUTOR, which is then shared with
    // GameCore through initGameCore.
    this.executor = builder.executor == null ? AsyncTask.THREAD_POOL_EXECUTOR : builder.executor;
    this.totalSwitch = builder.totalSwitch;
    this.mainHandler = builder.mainThreadHandler;
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    //判断是测试模式还是release
    String env = builder.env;
    if (TextUtils.isEmpty(env)) {
      env = "release";
    }
    // For example, "test" or "dev" turns testDevice on and logs this warning, while "release" or
    // an empty value does not.
    if (!"release".equals(env)) {
      testDevice = true;
      AdLog.logError("GAD_Info",
          "Test mode!Please remember to switch to release" + " when going online!");
    }
    this.env=env;

    //测试设备
    if (builder.testDeviceIds == null || builder.testDeviceIds.isEmpty()) {
      this.testDeviceIds = Collections.emptyList();
    } else {
      // A read-only view of the caller's list. A null or empty list becomes the empty list, so
      // adSourceInit can call size() without a null check.
      this.testDeviceIds = Collections.unmodifiableList(builder.testDeviceIds);
    }
  }

  private void initGameCore() {
    // Hands GameCore the same debug flag, executor, env and handler, so its env matches the
    // section the config parsers later read through GameCoreInitializer.get().env.
    GameCoreInitializer.init(new GameCoreInitializer.Builder(application).setDebuggable(debuggable).setExecutor(executor).setEnv(env).setMainThreadHandler(mainHandler));
  }

  private void startSdkConfigTask(){
    // Runs on the single background thread, off the main thread, because it reads files and
    // assets.
    SingleThreadPoolUtil.execute(new Runnable() {
      @Override
      public void run() {
        AdLog.logDebug("GAD_Info","Check and config sdk.");
        // Sets the channel now: GameCore's own thread sets it only after its GSLB wait.
        GameCoreInitializer.initChannelData();
        // On false, nothing below runs: no ad source is started and the state is not set to ready.
        // It stays 400 if the assets failed.
        if(AdInitializer.this.loadCloudConfig()){
          // The upgrade dialog is posted one second later on the main handler, after
          // loadCloudConfig may have stored upgrade info.
          mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              UpgradeDialog.showUpgradeDialog();
            }
          },1000);
          new AdEvents.ConfigRequestEvent().prepare().report();
          new AdEvents.SdkStartEvent(EngineDetector.detectEngine()).report();
          // The TAdManager and MobileAds callbacks can come back on other threads while the steps
          // below are still running, hence the lock further down.
          adSourceInit();
          AdReporter.state = 10;
          // If deepLinkState is 20, the deep link event is reported here and the state is set to
          // 10, so the event goes out only once.
          if(AdReporter.deepLinkState == 20){
            AdLog.logInfo("GAD_DLink","Report deeplink event when init.");
            new AdEvents.DeepLinkEvent().report();
            AdReporter.deepLinkState = 10;
          }
          ChannelHelper.getChannel(TrackerHelper.getTracker(TrackerChannel.class));
          PreloadTask.start();
          //非topon时需等待广告源初始化完成，完成后上报状态和耗时
          // The check and the mark share the class lock with the ad source callbacks.
          synchronized (AdInitializer.class) {
            // Example for mode 1 with the callback still pending: firstSideDone is false, so this
            // branch only waits and then sets the flag, and the later callback finds it true and
            // marks ready. If the callback ran first, it set the flag, so this side reports. In
            // mode 3 this side always reports.
            if(AdConfigHelper.getAdSource() != 3 && !firstSideDone){
              AdLog.logDebug("GAD_Info","Wait ad source load complete.");
            }
            else {
              reportInitDuration(AdInitializer.this);
              AdLog.logDebug("GAD_Info","Init sdk config complete.");
              markInitReady();
            }
            markFirstSideDone();
          }
        }else{
          AdLog.logError("GAD_Info","Init failed.Please check game_sdk_config.json file.");
        }
      }
    });
  }

  public String getAppKey() {
    // The app key that parseAppConfig stored on GameCoreInitializer.
    return GameCoreInitializer.get().appKey;
  }

  public void adSourceInit(){
    // An empty appId returns before any ad source starts and before the offline ad check at the
    // end of this method.
    if(TextUtils.isEmpty(appId)){
      AdLog.logError("GAD_Info","Can not get appid, please check " +
          "had config.json file in assets.");
      return;
    }
    int mode = AdConfigHelper.getAdSource();
    new AdEvents.AdCompleteEvent(mode).report();
    AdLog.logDebug("GAD_Info","Init ad source , current use ad source = " + mode);
    // The ATSDK init has no completion callback here, so in mode 3 readiness depends on the config
    // side alone.
    if(mode == 3){
      AdLog.logDebug("GAD_Info","Init top on sdk. The appid = " + appId);
      ATSDK.setNetworkLogDebug(debuggable);
      ATSDK.init(CoreUtil.getContext(), appId, topOnAppKey);
    }else if(mode == 1){
      // Posted to the main handler, so TAdManager.init runs on the main thread.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          AdLog.logDebug("GAD_Info","Init hisavana sdk, the appid = " + appId);
          if(testDevice){
            AdLog.logWarning("GAD_Info","Hisavana work in test device mode.");
          }
          final long startTime = System.currentTimeMillis();
          TAdManager.init(application, new TAdManager.AdConfigBuilder().setAppId(appId).testDevice(testDevice).setDebug(debuggable).setCloudCompleteListener(new TAdManager.OnCloudCompleteListener() {
            @Override
            public final void onCloudComplete(int errorCode, String message) {
              initCost = System.currentTimeMillis() - startTime;
              // This local value shadows the static initState. It is 1 on success and 0 on
              // failure, and only recordInitTimes receives it.
              int initState = 0;
              if (errorCode == 0) {
                initState=1;
                initSuccess = true;
                AdLog.logDebug("GAD_Info", "On get hisavana cloud data successful.");
              } else {
                AdLog.logError("GAD_Info", "On get hisavana cloud data fail, the error code = " + errorCode + ",error message = " + message);
                initSuccess = false;
              }
              recordInitTimes(AdInitializer.this,initCost,initState, 1);
              onAdSourceInitDone();
            }
          }).build());
        }
      });
    }else{
      // Every mode other than 3 and 1, including 2, ends up here.
      AdLog.logDebug("GAD_Info","Prepare to init admob.");
      // Test device ids go into the global request configuration before initialize, so they apply
      // to every later request.
      if(testDeviceIds != null && testDeviceIds.size()>0){
        AdLog.logError("GAD_Info","Add test device to request ad. Please remember " +
            "to remove it when going online!");
        MobileAds.setRequestConfiguration(
            MobileAds.getRequestConfiguration().toBuilder()
                .setTestDeviceIds(testDeviceIds).build());
      }
      final long startTime = System.currentTimeMillis();
      MobileAds.initialize(CoreUtil.getContext(), new OnInitializationCompleteListener() {
        @Override
        public final void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
        initCost = System.currentTimeMillis() - startTime;
          Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
          int initState = 0;
          // Success needs just one READY adapter. For example, one adapter not ready and one READY
          // gives 1, while an empty map gives 0.
          Iterator<Map.Entry<String, AdapterStatus>> iterator = statusMap.entrySet().iterator();
          while (true) {
            if (iterator.hasNext()) {
              Map.Entry<String, AdapterStatus> next = iterator.next();
              AdapterStatus adapterStatus = next.getValue();
              if (adapterStatus != null && adapterStatus.getInitializationState() == AdapterStatus.State.READY) {
                initState=1;
                break;
              }
            } else {
              break;
            }
          }
          recordInitTimes(AdInitializer.this,initCost,initState,2);
          AdLog.logDebug("GAD_Info","Init ad mob complete.");
          if(initState==0){
            AdLog.logError("GAD_Info","Can not get any ad source info in this admob init.");
            initSuccess = false;
          }else{
            initSuccess = true;
          }
          onAdSourceInitDone();
        }
      });
    }
    //不管使用哪个广告源，都检查离线广告状态并上报耗时
    MainTaskRunner.execute(new Runnable() {
      @Override
      public void run() {
        final long startTime = System.currentTimeMillis();
        PsAdProvider.getInstance().updateState();
        final long endTime = System.currentTimeMillis();
        AdLog.logDebug("GAD_Interstitial","Ps offline ad state = "+PsAdProvider.adState);
        new AdEvents.OfflineAdEvent(PsAdProvider.adState).report();
        new AdEvents.AdVersionEvent("getAdVer", endTime- startTime,PsAdProvider.adState).report();
      }
    });
  }


  final boolean loadCloudConfig()
  {
    // Loads the stored offline-ad flag, which defaults to false, before any config is read.
    AdConfigHelper.offlineAdEnabled = EncryptSP.getBoolean(
        "offline_ad_enable",false);
    AdLog.logSecretDebug("GAD_Info","Enable offline ad state = "+AdConfigHelper.offlineAdEnabled);
    AdEvents.ConfigRequestEvent configRequestEvent = new AdEvents.ConfigRequestEvent();

    AdConfigHelper.getAdConfig(configRequestEvent);
    boolean tempConfig = false;
    // Local info is tried first; if it parses, the channel is treated as a test channel and the
    // file sources below are skipped.
    if(!TextUtils.isEmpty(localAdInfo)){
      tempConfig = parseTempConfig(localAdInfo);
      if(tempConfig){
        AdConfigHelper.isTestChannel = true;
      }
    }

    // The order is v_sdk_config.json in the files dir, then the asset file. False is returned only
    // when both fail. If isTestChannel was already true, both are skipped.
    if(!tempConfig && !AdConfigHelper.isTestChannel){
      if(!loadLocalConfigFile()){
        if(!loadAssetConfig()){
          return false;
        }
      }
    }
    // Expects a JSON object with a "channel" array. For each entry named like the current channel,
    // unit ids are read under the prefix for the ad source: none for 2, "TopOn_" for 3, "HS_" for
    // 1. getString throws on a missing key; the catch then ends the loop, but ids already assigned
    // stay.
    String adConfig = AdConfigHelper.getAdUnitConfig();
    try {
      if (TextUtils.isEmpty(adConfig)) {
        AdLog.logDebug("GAD_Process", "Empty cloud config data.");
      } else {
            JSONObject channelObj = null;
            JSONArray channelArr = new JSONObject(adConfig).getJSONArray("channel");
            // There is no break, so a later matching entry overrides an earlier one.
            for (int j = 0; j < channelArr.length(); j++) {
              channelObj = channelArr.getJSONObject(j);
              if (channelObj.getString("name").equals(GameCoreInitializer.get().channel)) {
                GameSDKUtils.LOG.d("Channel ad config: " + channelObj.toString());
                AdLog.logInfo("GAD_Process",
                    "Get the config from cloud = " + channelObj.toString());
                if (AdConfigHelper.getAdSource() == 2) {
                  bannerUnitId = TextUtils.isEmpty(channelObj.getString("BannerUnitId"))?bannerUnitId:channelObj.getString("BannerUnitId");
                  interstitialUnitId =TextUtils.isEmpty(channelObj.getString("InterstitialUnitId"))?interstitialUnitId:channelObj.getString("InterstitialUnitId");
                  rewardUnitId =  TextUtils.isEmpty(channelObj.getString("RewardUnitId"))?rewardUnitId:channelObj.getString("RewardUnitId");
                  nativeUnitId =  TextUtils.isEmpty(channelObj.getString("NativeUnitId"))?nativeUnitId:channelObj.getString("NativeUnitId");
                  appOpenUnitId =  TextUtils.isEmpty(channelObj.getString("AppOpenUnitId"))?appOpenUnitId:channelObj.getString("AppOpenUnitId");
                } else if (AdConfigHelper.getAdSource() == 3) {
                  bannerUnitId = TextUtils.isEmpty(channelObj.getString("TopOn_BannerUnitId"))?bannerUnitId:channelObj.getString("TopOn_BannerUnitId");
                  interstitialUnitId = TextUtils.isEmpty(channelObj.getString("TopOn_InterstitialUnitId"))?interstitialUnitId:channelObj.getString("TopOn_InterstitialUnitId");
                  rewardUnitId = TextUtils.isEmpty(channelObj.getString("TopOn_RewardUnitId"))?rewardUnitId:channelObj.getString("TopOn_RewardUnitId");
                  nativeUnitId = TextUtils.isEmpty(channelObj.getString("TopOn_NativeUnitId"))?nativeUnitId:channelObj.getString("TopOn_NativeUnitId");
                  appOpenUnitId = TextUtils.isEmpty(channelObj.getString("TopOn_AppOpenUnitId"))?appOpenUnitId:channelObj.getString("TopOn_AppOpenUnitId");
                } else if (AdConfigHelper.getAdSource() == 1) {
                  bannerUnitId = TextUtils.isEmpty(channelObj.getString("HS_BannerUnitId"))?bannerUnitId:channelObj.getString("HS_BannerUnitId");
                  interstitialUnitId = TextUtils.isEmpty(channelObj.getString("HS_InterstitialUnitId"))?interstitialUnitId:channelObj.getString("HS_InterstitialUnitId");
                  rewardUnitId = TextUtils.isEmpty(channelObj.getString("HS_RewardUnitId"))?rewardUnitId:channelObj.getString("HS_RewardUnitId");
                  nativeUnitId = TextUtils.isEmpty(channelObj.getString("HS_NativeUnitId"))?nativeUnitId:channelObj.getString("HS_NativeUnitId");
                  appOpenUnitId = TextUtils.isEmpty(channelObj.getString("HS_AppOpenUnitId"))?appOpenUnitId:channelObj.getString("HS_AppOpenUnitId");
                }
              }
            }
          }
    }
     catch (Exception e){
       e.printStackTrace();
     }
    // A JSON array whose entries are matched on "platform" against the channel. An "isUpdate" of 1
    // makes the upgrade forced.
    String versionList = AdConfigHelper.getVersionList();
    if(TextUtils.isEmpty(versionList)){
      AdLog.logDebug("GAD_Process","Empty version list info.");
    }else{
      try {
        JSONArray versionArr = new JSONArray(versionList);
        for (int i = 0; i < versionArr.length(); i++) {
          JSONObject channelObj = versionArr.getJSONObject(i);
          if (channelObj.getString("platform").equals(GameCoreInitializer.get().channel)) {
            GameSDKUtils.LOG.d("version info: " + channelObj);
            String upgradeUrl = channelObj.getString("download");
            String serverVersion = channelObj.getString("version");
            boolean isForceUpgrade = channelObj.getInt("isUpdate") == 1;
            String currentVersion = AppUtil.getVersionName();
            // Versions are compared part by part. For example, "1.10.0" against "1.9.0" is
            // positive, so no upgrade info is stored.
            boolean needUpgrade = compareVersion(currentVersion, serverVersion)<0;
            if(needUpgrade)UpgradeDialog.setUpgradeInfo(upgradeUrl,serverVersion,isForceUpgrade);
          }
        }
      }catch (Exception e){
        e.printStackTrace();
      }
    }

    // True even when the cloud or version parsing failed, since those failures only print a stack
    // trace.
    return true;
  }

  /**
   * An ad source's init callback: init is ready if the config side is done, else firstSideDone is
   * set for the config side to see. Checked and set under the class lock the config side takes too.
   */
  private void onAdSourceInitDone() {
    // Called on the TAdManager or MobileAds callback thread. Both this check and the config task's
    // check hold the class lock.
    synchronized (AdInitializer.class) {
      if(firstSideDone){
        AdLog.logDebug("GAD_Info","Init sdk config complete.");
        reportInitDuration(this);
        markInitReady();
      }else{
        markFirstSideDone();
      }
    }
  }

  /**
   * Dot-separated parts in turn: numbers by value, others as strings; a missing part counts as "0".
   */
  private static int compareVersion(String current, String server) {
    String[] a = current.split("\\."), b = server.split("\\.");
    for (int i = 0; i < Math.max(a.length, b.length); i++) {
      String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
      // For example, "1.2" against "1.2.1" compares "0" with "1", giving a negative value, so an
      // upgrade is offered. "1.2a" against "1.2b" is compared as strings. A numeric part too large
      // for a long throws, and loadCloudConfig catches that.
      int diff = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
      if (diff != 0) return diff;
    }
    return 0;
  }


  final void parseAppConfig(JSONObject dataObj) throws JSONException {
    // "appkey" is required; getString throws JSONException if it is missing, and the callers treat
    // that as a failed config.
    GameCoreInitializer.get().appKey = dataObj.getString("appkey");
    int adMode = AdConfigHelper.getAdSource();
    // Each ad source has its own app id key. A mode outside 1 to 3 leaves appId as it was.
    if (adMode == 2) {
      appId = dataObj.getString("google_app_id");
    } else if (adMode == 3) {
      appId = dataObj.getString("TopOn_app_id");
      topOnAppKey = dataObj.getString("TopOn_app_key");
    } else if (adMode == 1) {
      appId = dataObj.getString("HS_app_id");
    }
    // The tpush values are optional, but once "tpush_appid" is present, "tpush_appkey" must be
    // present too.
    if(dataObj.has("tpush_appid")){
      GameCoreInitializer.get().tpushAppId = dataObj.getString("tpush_appid");
      GameCoreInitializer.get().tpushAppKey = dataObj.getString("tpush_appkey");
    }
    AdLog.logDebug("GAD_Info","Get the app key = " + GameCoreInitializer.get()
        .appKey+",appId = "+appId);
  }

  final void parseUnitIds(JSONObject adsObj) throws JSONException{

    // All five keys for the mode are required. A missing key throws after the earlier ids in the
    // list have already been assigned.
    int adMode = AdConfigHelper.getAdSource();
    if (adMode == 2) {
      bannerUnitId = adsObj.getString("BannerUnitId");
      interstitialUnitId = adsObj.getString("InterstitialUnitId");
      rewardUnitId = adsObj.getString("RewardUnitId");
      nativeUnitId = adsObj.getString("NativeUnitId");
      appOpenUnitId = adsObj.getString("AppOpenUnitId");
    } else if (adMode == 3) {
      bannerUnitId = adsObj.getString("TopOn_BannerUnitId");
      interstitialUnitId = adsObj.getString("TopOn_InterstitialUnitId");
      rewardUnitId = adsObj.getString("TopOn_RewardUnitId");
      nativeUnitId = adsObj.getString("TopOn_NativeUnitId");
      appOpenUnitId = adsObj.getString("TopOn_AppOpenUnitId");
    } else if (adMode == 1) {
      bannerUnitId = adsObj.getString("HS_BannerUnitId");
      interstitialUnitId = adsObj.getString("HS_InterstitialUnitId");
      rewardUnitId = adsObj.getString("HS_RewardUnitId");
      nativeUnitId = adsObj.getString("HS_NativeUnitId");
      appOpenUnitId = adsObj.getString("HS_AppOpenUnitId");
    }
  }



  final boolean loadAssetConfig() {
    boolean result = false;
    InputStream inputStream = null;
    try {
      AssetManager assetManager = CoreUtil.getContext().getAssets();
      // The whole asset is read into a single buffer sized by available() and decoded with the
      // default charset.
      inputStream = assetManager.open("game_sdk_config.json");
      int length = inputStream.available();
      byte[] buffer = new byte[length];
      inputStream.read(buffer);
      inputStream.close();
      String jsonString = new String(buffer);
      String section = GameCoreInitializer.get().env;
      // The section is chosen by env: "release" reads "online", and any other env reads the
      // section of the same name, e.g. "test".
      if ("release".equals(section)) {
          section = "online";
      }
      JSONObject jsonObj = new JSONObject(jsonString);
      JSONObject dataObj = jsonObj.getJSONObject(section);
      parseAppConfig(dataObj);
      if ("online".equals(section)) {
        JSONArray channelArr = dataObj.getJSONArray("channel");
        JSONObject channelObj = null;
        JSONObject ahaObj = null;
        // Example with entries [aha, x, mine] and channel "mine": at j=0 aha is seen and the
        // banner id is empty, so aha ids are applied; at j=1 the banner id is set, so nothing
        // changes; at j=2 mine overrides and the loop breaks. With no match, the aha ids stay.
        for (int j = 0; j < channelArr.length(); j++) {
          channelObj = channelArr.getJSONObject(j);
          if(channelObj.getString("name").equals("aha")){
            ahaObj = channelObj;
          }
          if (channelObj.getString("name").equals(GameCoreInitializer.get().channel)) {
            parseUnitIds(channelObj);
            break;
          } else if(TextUtils.isEmpty(bannerUnitId) && ahaObj != null){
            parseUnitIds(ahaObj);
          }
        }
        if(TextUtils.isEmpty(GameCoreInitializer.get().appKey)){
          AdLog.logError("GAD_Info","Can not find channel data, please check config file.");
        }
      } else {
        // Sections other than "online" hold the unit ids directly, with no channel array.
        parseUnitIds(dataObj);
      }
      AdLog.logDebug("GAD_Info","Gaid = " + DeviceInfo.getGAId());
      if (!"release".equals(GameCoreInitializer.get().env)) {
        AdLog.logWarning("GAD_Info","Please ensure that the online " +
            "version uses the 'release' environment configuration!");
      }
      result = true;
    } catch (Exception e) {
      AdLog.logError("GAD_Info","The game_sdk_config.json file " +
          "cannot be found in \\src\\main\\assets in the Android project");
      AdLog.logError("GAD_Process","Error info = " + e.getMessage());
      errorMessage = "The game_sdk_config.json file cannot be " +
          "found in \\src\\main\\assets in the Android project";
      initState = 400;
      dispatchState(400);
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }


  private  boolean loadLocalConfigFile()
  {
    // Goes through the same decoding in readLocalFile as the local config read by the constructor.
    String response = readLocalFile(application.getFilesDir().getAbsoluteFile()+
        "/config/v_sdk_config.json");
    if(TextUtils.isEmpty(response)){
      return false;
    }
    boolean isSuccess = parseTempConfig(response);
    // The flag follows this result, so a file that fails to parse sets isTestChannel back to
    // false.
    AdConfigHelper.isTestChannel = isSuccess;
    return isSuccess;

  }

  /**
   * Has the same section and channel rules as loadAssetConfig, but a failure only writes a debug
   * log and leaves the state unchanged.
   */
  private boolean parseTempConfig(String data){
    boolean result = false;
    AdLog.logSecretDebug("GAD_SECRET","Check temp path config file.");
    try {
      String section = GameCoreInitializer.get().env;
      if ("release".equals(section)) {
        section = "online";
      }
      JSONObject jsonObj = new JSONObject(data);
      JSONObject dataObj = jsonObj.getJSONObject(section);
      parseAppConfig(dataObj);
      if ("online".equals(section)) {
        JSONArray channelArr = dataObj.getJSONArray("channel");
        JSONObject channelObj = null;
        JSONObject ahaObj = null;
        for (int j = 0; j < channelArr.length(); j++) {
          channelObj = channelArr.getJSONObject(j);
          if(channelObj.getString("name").equals("aha")){
            ahaObj = channelObj;
          }
          if (channelObj.getString("name").equals(GameCoreInitializer.get().channel)) {
            parseUnitIds(channelObj);
            break;
          } else if(TextUtils.isEmpty(bannerUnitId) && ahaObj != null){
            parseUnitIds(ahaObj);
          }
        }
      } else {
        parseUnitIds(dataObj);
      }
      result = true;
    }catch (Exception e){
      AdLog.logSecretDebug("GAD_SECRET",
          "Temp config parse error.The error message = " + e.getMessage());
    }
    return result;
  }


  /**
   * Lines are joined with no separators before StringDecoder runs. A missing file or any exception
   * gives "".
   */
  private String readLocalFile(String path){
    String response = "";
    File file = new File(path);
    if(!file.exists()){
      return response;
    }
    try {
      FileInputStream stream = new FileInputStream(file);
      InputStreamReader reader = new InputStreamReader(stream);
      BufferedReader bufferedReader = new BufferedReader(reader);
      String line;
      StringBuilder builder = new StringBuilder();
      while ((line = bufferedReader.readLine()) != null) {
        builder.append(line);
      }
      bufferedReader.close();
      reader.close();
      stream.close();
      response = StringDecoder.decode(builder.toString());
    } catch (Exception e) {
    }
    return response;
  }

  static void reportInitDuration(AdInitializer adInitializer) {
    // Milliseconds since init started. It is sent together with the first_launch value,
    // initSuccess and initCost. No code here sets initSuccess or initCost in mode 3, so there they
    // keep false and 0.
    long initDuration = System.currentTimeMillis() - initStartTime;
    new AdEvents.AdCompleteEvent(initDuration, EncryptSP.getInt(
        "first_launch", -1), adInitializer.initSuccess,adInitializer.initCost).report();
  }

  /**
   * Keeps a counter per ad source in EncryptSP: the first call stores 1, the next 2, and so on.
   * Mode 2 uses the MobileAds key and mode 1 the TAdManager key; any other mode records and
   * reports nothing.
   */
  static void recordInitTimes(AdInitializer adInitializer,long initCost,int initState, int mode){
    String key = "";
    int times = 1;
    if(mode == 2){
      key = "AdMobInitTimes";
    }else if(mode == 1){
      key = "HsInitTimes";
    }
    if(!TextUtils.isEmpty(key)){
      int record = EncryptSP.getInt(key, -1);
        if (record != -1) {
          times = record + 1;
        }
      EncryptSP.putInt(key, times);
      new AdEvents.AdCompleteEvent(initCost,mode,times,initState).report();
    }
  }

  static String getStateMessage(int code) {
    // Only 400 carries text; every other code has an empty message.
    return code == 400 ? errorMessage : "";
  }

  /**
   * Static synchronized, so it takes the same class lock as init and the readiness checks; calls
   * made while that lock is already held simply re-enter it. With no listener, the code is not
   * queued, and setInitListener replays it later.
   */
  private static synchronized void dispatchState(int code) {
    if (initListener != null) {
      Message message = new Message();
      Bundle bundle = new Bundle();
      bundle.putInt("state",code);
      message.setData(bundle);
      stateHandler.sendMessage(message);
    }
  }

  static void markInitReady() {
    // initState is written before dispatch, so isInitialized is already true by the time the
    // listener hears 200.
    initState = 200;
    dispatchState(200);
  }

  static void markFirstSideDone() {
    // Both callers hold the class lock while setting this flag.
    firstSideDone = true;
  }

}
