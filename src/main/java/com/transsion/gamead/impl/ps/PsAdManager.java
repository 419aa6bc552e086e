/*
 * Loads an offline interstitial from the ps content provider, caches its JSON and two image files,
 * and drives showing and clicking. loadAd works on a background thread: it tries the cached JSON
 * through tryLoadCache, and if that fails it calls requestAdFromPs. requestAdFromPs queries the
 * provider, parses the answer in parseAdInfo, copies the icon and large image into
 * files/ad/<planId> with downloadFile, and stores the JSON in EncryptSP under "adInfo". Load
 * listeners are called on the main thread. The fields adInfoJson, adInfo, planId, cached and
 * downloadOk are shared by these steps and by onPsEvent, through which the ad activity reports
 * show, failure and close.
 */
package com.transsion.gamead.impl.ps;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdManager;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.FileUtils;
import com.transsion.gamead.proguard.MainTaskRunner;
import com.transsion.gamead.proguard.MessageBuilder;
import com.transsion.gamead.proguard.SdkVersionProvider;
import com.transsion.gamecore.util.EncryptSP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

final class PsAdManager {
    private Context context;

    /**
     * This is overwritten by every loadAd call, and requestAdFromPs reports through whichever
     * listener was stored last.
     */
    GameAdLoadListener loadListener;
    private GameAdShowListener showListener;
    /**
     * This is the root of all cached ad files, and each plan gets its own subdirectory. It stays
     * null when no context was available, and clearCache then skips deletion.
     */
    private File adDir;
    /**
     * This holds the full provider JSON, stored once parseAdInfo sees version 1 with result true.
     * Empty means nothing is known in memory, and hasCache then falls back to EncryptSP.
     */
    private String adInfoJson = "";
    private AdInfoBean adInfo;
    /**
     * Set only when the JSON is parsed and both image files are on disk. show() sets it back to
     * false, so each load allows one show.
     */
    private boolean cached = false;
    private boolean parsed = false;
    /**
     * This is a sticky failure flag: once a copy fails, later downloadFile calls are skipped until
     * requestAdFromPs sets it again.
     */
    private boolean downloadOk = true;

    /**
     * Taken just before the provider query, and both load-time reports measure from it.
     */
    private long loadStartTime;

    //ps 版本，从 ps 版本 provider 的 type 获取。
    String psVersion = "";

    /**
     * Null when no context was available, in which case downloadFile copies nothing.
     */
    ContentResolver contentResolver;

    //当前的 plan id
    String planId = "";

    /**
     * The context comes from CoreUtil, and without one, contentResolver and adDir stay null.
     */
    PsAdManager() {
        context = CoreUtil.getContext();
        if (context != null) {
            contentResolver = context.getContentResolver();
            adDir = new File(context.getFilesDir(), "ad");
        }
    }

    //event : 0 失败，1 成功
    //openType : 打开方式
    //errorCode : 成功时为 null
    private void reportEvent(Integer event, Integer errorCode, int openType) {
        // Every click report is tagged with the current planId and psVersion.
        new AdEvents.OfflineAdEvent(planId, psVersion).setClickResult(errorCode, event, openType).send();
    }

    /**
     * Both paths are canonicalised, so ".." segments are resolved first, and the file must lie
     * strictly below the base. With base files/ad, "p1" gives files/ad/p1 and passes, while "../x"
     * gives files/x and fails. The base itself also fails because of the trailing separator, and
     * any IOException counts as outside.
     */
    private static boolean isInDirectory(File baseDir, File file) {
        if (baseDir == null || file == null) {
            return false;
        }
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies one provider Uri into fileDir under fileName, replacing any existing file. Any
     * failure, including a name that leaves fileDir, sets downloadOk to false instead of throwing,
     * so the caller checks that flag after both calls. If the provider returns no descriptor,
     * nothing is written and downloadOk keeps its value.
     */
    private void downloadFile(String path, String fileName, File fileDir) {
        if (downloadOk) {
            if (contentResolver != null) {
                try {
                    AdLog.logSecretDebug("GAD_Interstitial", "File name =" + fileName + ", file uri path =" + path);
                    File targetFile = new File(fileDir, fileName);
                    if (!isInDirectory(fileDir, targetFile)) {
                        throw new IOException("Invalid file name.");
                    }
                    Uri uri = Uri.parse(path);
                    ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                    if (null != parcelFileDescriptor) {
                        ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        targetFile.createNewFile();
                        // Both are closed however the copy ends; closing the stream closes the descriptor.
                        try (ParcelFileDescriptor.AutoCloseInputStream in = autoCloseInputStream;
                             FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
                            // The copy goes in 1024-byte chunks until read returns -1 at the end
                            // of the stream.
                            byte[] buffer = new byte[1024];
                            int readContentLength;
                            while (-1 != (readContentLength = in.read(buffer))) {
                                fileOutputStream.write(buffer, 0, readContentLength);
                            }
                        }
                        AdLog.logSecretDebug("GAD_Interstitial", "Save the file , path is " + targetFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdLog.logError("GAD_Interstitial", "Sava file error ,the file = " + fileName + ", error message = " + e.getMessage());
                    downloadOk = false;
                }
            }
        } else {
            AdLog.logError("GAD_Interstitial", "Request ad file error last time, skip this download.");
        }
    }

    /**
     * Rebuilds adInfo and planId from the cached JSON, and accepts the cache only if the plan
     * directory still holds both image files. On success it marks the manager cached, sends a load
     * event, posts the cache notifier to the main thread and returns true. If the directory exists
     * but a file is missing, the directory and the stored JSON are removed. Each false return
     * makes loadAd fall back to requestAdFromPs.
     */
    static boolean tryLoadCache(PsAdManager mgr, final GameAdLoadListener loadListener) {
        mgr.parseAdInfo(mgr.adInfoJson);
        if (null == mgr.adInfo || TextUtils.isEmpty(mgr.planId)) {
            return false;
        }
        File adPlanDir = new File(mgr.adDir, mgr.planId);
        // This check stops a plan id such as ".." from pointing outside the ad root.
        if (!isInDirectory(mgr.adDir, adPlanDir)) {
            return false;
        }
        if (adPlanDir.exists()) {
            boolean iconFileExists = new File(adPlanDir, mgr.adInfo.iconName).exists();
            boolean imageFileExists = new File(adPlanDir, mgr.adInfo.imageName).exists();
            if (iconFileExists && imageFileExists) {
                mgr.cached = true;
                new AdEvents.OfflineAdEvent(mgr.planId, mgr.psVersion).setAction("load", null, 5).send();
                if (null != loadListener) {
                    MainTaskRunner.runOnMainThread(new PsCacheLoadedNotifier(mgr, loadListener));
                }
                return true;
            } else {
                FileUtils.deleteFile(adPlanDir.getAbsolutePath());
                EncryptSP.putString("adInfo", "");
                mgr.cached = false;
            }
        }
        return false;
    }

    /**
     * Accepts only JSON with version 1 and result true, then decodes the nested adInfo string with
     * Gson into adInfo and planId. adInfoJson is kept as soon as result is true, even if the
     * nested part is then empty or unreadable, and parsed stays false in that case. The no-fill,
     * wrong-version, unreadable and Gson-failure branches each send one error event with plan id
     * -1, while an empty nested string sends none.
     */
    private boolean parseAdInfo(String info) {
        AdLog.logSecretDebug("GAD_Interstitial", "Offline ad info = " + info);
        parsed = false;
        try {
            JSONObject jsonObject = new JSONObject(info);
            // A version of 2, or no version at all (the default is -1), is rejected as an unknown
            // data version.
            if (1 == jsonObject.optInt("version", -1)) {
                if (jsonObject.optBoolean("result", false)) {
                    adInfoJson = info;
                    String adJson = jsonObject.optString("adInfo");
                    if (!TextUtils.isEmpty(adJson)) {
                        try {
                            adInfo = new Gson().fromJson(adJson, AdInfoBean.class);
                            // If Gson yields null, reading planId throws and lands in the catch
                            // below, so parsed stays false.
                            planId = adInfo.planId;
                            parsed = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            AdLog.logError("GAD_Interstitial", "Can not parse ad data info from ps.");
                            // The caller reports the failed load, once.
                            new AdEvents.OfflineAdEvent("-1", psVersion).setError(-20, "Can not parse ad data info from ps.").send();
                        }
                    }
                } else {
                    AdLog.logWarning("GAD_Interstitial", "No offline ad fill.");
                    new AdEvents.OfflineAdEvent("-1", psVersion).setError(-10, "No offline ad fill.").send();
                }
            } else {
                AdLog.logError("GAD_Interstitial", "Can not parse this data version.");
                new AdEvents.OfflineAdEvent("-1", psVersion).setError(-20, "Can not parse this data version.").send();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.logError("GAD_Interstitial", "Can not parse this data from ps!");
            new AdEvents.OfflineAdEvent("-1", psVersion).setError(-20, "Can not parse this data from ps!").send();
        }
        return parsed;
    }

    /**
     * Tells the provider about the click by querying its openHalfPage path with the plan id as the
     * only selection argument, then closes the cursor unread. planId is read when the task runs,
     * not when it is queued.
     */
    private void reportClick() {
        MainTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                AdLog.logSecretDebug("GAD_Interstitial", MessageBuilder.newBuilder("Notify call click , the plan id =").append(planId).toString());
                Cursor cursor = contentResolver.query(Uri.parse("content://com.common.bgainfo.provider/openHalfPage"), null, null, new String[] {planId}, null);
                if (null != cursor) {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Wipes the in-memory JSON and plan id, the stored JSON and the whole ad directory with every
     * plan's files. adInfo and cached are untouched here, and reset() clears those.
     */
    final void clearCache() {
        AdLog.logSecretDebug("GAD_Interstitial", "Clean all ad cache info and file.");
        planId = "";
        adInfoJson = "";
        EncryptSP.putString("adInfo", "");
        if (adDir != null && adDir.exists()) {
            FileUtils.deleteFile(adDir.getAbsolutePath());
        }
    }

    /**
     * Maps activity outcomes to listener calls, analytics events and background track reports. 10
     * is a successful show, -10 and -20 are show failures, 20 is a close, and any other code is
     * ignored.
     */
    final void onPsEvent(int code, String msg) {
        switch (code) {
            case 10:
                AdLog.logDebug("GAD_Interstitial", MessageBuilder.newBuilder("On call interstitial show successful by ps, the plan id = ").append(planId).toString());
                if (showListener != null) {
                    showListener.onShow();
                }
                new AdEvents.OfflineAdEvent(planId, psVersion).setShowSuccess(true).send();
                MainTaskRunner.runInBackground(new PsEventReportTask(this, "1", planId));
                break;
            case -20:
            case -10:
                if (showListener != null) {
                    showListener.onShowFailed(code, msg);
                }
                new AdEvents.OfflineAdEvent("-1", psVersion).setShowResult(false, code).send();
                // A failure is tracked with the negative code as the event and "-1" as the plan
                // id, and all cached ad data is then discarded.
                MainTaskRunner.runInBackground(new PsEventReportTask(this, String.valueOf(code), "-1"));
                clearCache();
                break;
            case 20:
                AdLog.logDebug("GAD_Interstitial", MessageBuilder.newBuilder("On call interstitial page close by ps, the plan id = ").append(planId).toString());
                if (showListener != null) {
                    showListener.onClose();
                }
                MainTaskRunner.runInBackground(new PsEventReportTask(this, "3", planId));
                new AdEvents.OfflineAdEvent(this.planId, this.psVersion).setClose().send();
                this.clearCache();
                // A close starts the next load at once with AdManager's load listener, after
                // setting auto reload in AdConfigHelper. The lock is this manager instance.
                synchronized (PsAdManager.this) {
                    AdConfigHelper.isAutoReload = true;
                    AdHelper.loadInterstitial(context, AdManager.getInstance().getLoadListener());
                }
                break;
            default:
        }
    }

    /**
     * Stores the listener and then works on a background thread, because both the cache check and
     * requestAdFromPs touch disk and the provider. The provider is asked only when no JSON is
     * known or the cached JSON no longer matches files on disk.
     */
    final void loadAd(GameAdLoadListener loadListener) {
        this.loadListener = loadListener;
        MainTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (hasCache()) {
                    AdLog.logDebug("GAD_Interstitial", "Try to load cache ad info.");
                    if (!tryLoadCache(PsAdManager.this, loadListener)) {
                        AdLog.logDebug("GAD_Interstitial", "Cache ad info load failed. Request ad from ps.");
                        requestAdFromPs();
                    }
                } else {
                    AdLog.logDebug("GAD_Interstitial", "Request ad from ps while no cache.");
                    requestAdFromPs();
                }
            }
        });

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context. Clearing cached
     * afterwards makes PsAdProvider.showAd refuse a second show with -10 until the next load.
     */
    final void show(GameAdShowListener showListener) {
        this.showListener = showListener;
        if (context != null) {
            new AdEvents.OfflineAdEvent(planId, psVersion).setAction("callShow", null, null).send();
            Intent intent = new Intent(context, PsAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            cached = false;
        } else {
            AdLog.logDebug("GAD_Interstitial", "Context is null!");
            if (showListener != null) {
                showListener.onShowFailed(-30, "Context is null!");
            }
            new AdEvents.OfflineAdEvent(planId, psVersion).setAction("userShowFail", -30, null).send();
        }
    }

    /**
     * Acts on the ad's openType, which requires adInfo to be set. Null or 1 only notifies the
     * provider, 2 opens the link with ACTION_VIEW, and 3 opens it in
     * PsInterstitialWebViewActivity. Failure codes are -10 for an empty link, -20 for an
     * exception, and -30 for no handler (type 2 only). Types 2 and 3 call reportClick whatever the
     * outcome, and any other type does nothing.
     */
    final void openAd() {
        Integer openType = adInfo.openType;
        if (openType == null || 1 == openType) {
            reportClick();
            reportEvent(1, null, 1);
        } else if (2 == openType) {
            String link = adInfo.link;
            if (!TextUtils.isEmpty(link)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // resolveActivity returns null when no installed activity handles the Uri, so
                    // startActivity is then skipped instead of throwing.
                    ComponentName componentName = intent.resolveActivity(context.getPackageManager());
                    if (null != componentName) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        reportEvent(1, null, 2);
                    } else {
                        //找不到浏览器
                        reportEvent(0, -30, 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdLog.logError("GAD_Interstitial", "Can not open this link.");
                    //打开失败
                    reportEvent(0, -20, 2);
                }
            } else {
                AdLog.logError("GAD_Interstitial", "Can not find deep link path.");
                //deep link 为 null。
                reportEvent(0, -10, 2);
            }
            reportClick();
        } else if (3 == openType) {
            String link = adInfo.link;
            if (!TextUtils.isEmpty(link)) {
                try {
                    Intent intent = new Intent(context, PsInterstitialWebViewActivity.class);
                    intent.putExtra("link", link);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    reportEvent(1, null, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                    reportEvent(0, -20, 3);
                    AdLog.logError("GAD_Interstitial", "Can not open web view activity!");
                }
            } else {
                //web url 为 null。
                reportEvent(0, -10, 3);
                AdLog.logError("GAD_Interstitial", "Can not find web url.");
            }
            reportClick();
        }
    }

    /**
     * Drops the parsed ad and the cached flag but keeps the JSON and the files, so a later loadAd
     * can still find them through hasCache.
     */
    final void reset() {
        planId = "";
        adInfo = null;
        cached = false;
    }

    final AdInfoBean getAdInfo() {
        return adInfo;
    }

    final String getPsVersion() {
        return  psVersion;
    }

    /**
     * Only checks that some JSON is known, not that the files exist, which tryLoadCache does. An
     * empty in-memory value is refilled from EncryptSP, so JSON stored before a restart counts.
     */
    final boolean hasCache() {
        if (TextUtils.isEmpty(adInfoJson)) {
            adInfoJson = EncryptSP.getString("adInfo", "");
            return !TextUtils.isEmpty(adInfoJson);
        }
        return true;
    }

    /**
     * The version is the MIME type the provider returns for its getAdVersion path. A null or empty
     * answer leaves psVersion as "" and returns false, and requestAdFromPs then builds its Uri for
     * that case.
     */
    final boolean fetchPsVersion() {
        psVersion = context.getContentResolver().getType(Uri.parse("content://com.common.bgainfo.provider/getAdVersion"));
        if (TextUtils.isEmpty(psVersion)) {
            psVersion = "";
            AdLog.logSecretDebug("GAD_Interstitial", "Can not get ps version or version is empty.");
            return false;
        }
        AdLog.logSecretDebug("GAD_Interstitial", MessageBuilder.newBuilder("Ps offline version = ").append(psVersion).toString());
        return true;
    }

    final boolean isCached() {
        return cached;
    }

    /**
     * Must run off the main thread, because it blocks on a provider call and copies files. It
     * starts with clearCache, so all earlier ad files and stored JSON are gone before the new
     * answer arrives as the provider's getType result.
     */
    final void requestAdFromPs() {
        AdLog.logSecretDebug("GAD_Interstitial", "Call request ad from ps.");
        clearCache();
        ContentResolver resolver = context.getContentResolver();
        Uri uri;
        // "1" uses the bare getAdInfo path, and "2" appends the SDK version. Anything else,
        // including "", appends the package name and then the SDK version.
        if ("1".equals(psVersion)) {
            uri = Uri.parse("content://com.common.bgainfo.provider/getAdInfo");
        } else if ("2".equals(psVersion)) {
            uri = Uri.parse(MessageBuilder.newBuilder("content://com.common.bgainfo.provider/getAdInfo/").append(SdkVersionProvider.getVersion(CoreUtil.getContext())).toString());
        } else {
            uri = Uri.parse(MessageBuilder.newBuilder("content://com.common.bgainfo.provider/getAdInfo/")
                    .append(context.getPackageName()).append("/").append(SdkVersionProvider.getVersion(CoreUtil.getContext())).toString());
        }
        AdLog.logSecretDebug("GAD_Interstitial", MessageBuilder.newBuilder("Request offline game info = ").append(uri.toString()).toString());
        new AdEvents.OfflineAdEvent("-1", psVersion).setAction("callLoad", null, null).send();
        loadStartTime = System.currentTimeMillis();
        final String offlineAdInfo = resolver.getType(uri);
        // This covers the provider call only, and it is reported with status 0 for an empty answer
        // or 1 otherwise.
        long loadDuration = System.currentTimeMillis() - loadStartTime;
        if (TextUtils.isEmpty(offlineAdInfo)) {
            new AdEvents.AdVersionEvent("loadTime", loadDuration, 0).report();
            AdLog.logSecretDebug("GAD_Interstitial", "Can not connect to ps.");
            new AdEvents.OfflineAdEvent("-1", psVersion).setError(-40, "Can not connect to ps.").send();
            cached = false;
            // With adState at -1, PsAdProvider.isReady stays false until updateState runs again.
            PsAdProvider.adState = -1;
            if (loadListener != null) {
                MainTaskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onAdFailedToLoad(-10, "Can not connect to ps.");
                    }
                });
            }
        } else {
            new AdEvents.AdVersionEvent("loadTime", loadDuration, 1).report();
            AdLog.logSecretDebug("GAD_Interstitial", "On get offline ad info from ps.");
            if (parseAdInfo(offlineAdInfo)) {
                AdInfoBean adInfo = this.adInfo;
                File adPlanDir = new File(adDir, adInfo.planId);
                boolean planDirValid = isInDirectory(adDir, adPlanDir);
                // downloadOk is reset for this request: a plan id outside the ad root fails at
                // once, and a failed icon copy makes the image copy skip.
                downloadOk = planDirValid;
                if (planDirValid) {
                    if (adPlanDir.exists()) {
                        // Clearing the directory first keeps old files of the same plan from
                        // mixing with new ones.
                        FileUtils.deleteFile(adPlanDir.getAbsolutePath());
                    }
                    adPlanDir.mkdirs();
                    //下载图片
                    downloadFile(adInfo.iconPath, adInfo.iconName, adPlanDir);
                    downloadFile(adInfo.imagePath, adInfo.imageName, adPlanDir);
                }
                if (downloadOk) {
                    AdLog.logSecretDebug("GAD_Interstitial", "Cache ad info in local.");
                    EncryptSP.putString("adInfo", adInfoJson);
                    cached = true;

                    // Status 10 marks a complete load, timed from before the query until after
                    // both files are saved.
                    new AdEvents.AdVersionEvent("loadTime", (System.currentTimeMillis() - loadStartTime), 10).report();

                    if (loadListener != null) {
                        MainTaskRunner.runOnMainThread(new PsLoadedNotifier(this));
                    }
                } else {
                    AdLog.logError("GAD_Interstitial", "Request ad file failed. Clean all files and info.");
                    // planDirValid guards the delete, so a directory outside the ad root is never
                    // removed.
                    if (planDirValid && adPlanDir.exists()) {
                        FileUtils.deleteFile(adPlanDir.getAbsolutePath());
                    }
                    EncryptSP.putString("adInfo", "");
                    cached = false;
                    new AdEvents.OfflineAdEvent(planId, psVersion).setError(-30, "Can not get ad files or write files failed.").send();
                    if (loadListener != null) {
                        MainTaskRunner.runOnMainThread(new PsFilesFailedNotifier(this));
                    }
                }
            } else {
                // parseAdInfo has already sent its own event, so here only the listener is told,
                // with -20.
                if (loadListener != null) {
                    MainTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onAdFailedToLoad(-20, "Can not get offline ad.");
                        }
                    });
                }
            }
        }
    }
}
