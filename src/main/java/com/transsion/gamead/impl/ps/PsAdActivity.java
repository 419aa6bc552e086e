/*
 * Shows a cached offline interstitial ad full screen from files already saved on disk, and reports
 * what happens back to the shared PsAdProvider singleton. onCreate reads the parsed ad info held
 * by the provider and looks for its images under the app's files directory in ad/<plan id>. It
 * then either fills the views and reports a successful show (code 10), or reports a failure (-10
 * or -20) and finishes. Close and back both report code 20, and the install button hands off to
 * the provider's openAd.
 */
package com.transsion.gamead.impl.ps;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.gamead.R;
import com.transsion.gamead.bean.AdInfoBean;
import com.transsion.gamead.proguard.AdLog;

import java.io.File;

public class PsAdActivity extends Activity {
    private TextView closeButton;
    private TextView installButton;
    private ImageView appDescImage;
    private ImageView appIconImage;
    private TextView appNameText;
    private TextView appDescText;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_ad);
        AdLog.logDebug("GAD_Interstitial", "Open offline ad show page.");
        closeButton = findViewById(R.id.btn_close);
        installButton = findViewById(R.id.btn_install);
        appDescImage = findViewById(R.id.iv_app_desc);
        appIconImage = findViewById(R.id.iv_app_icon);
        appNameText = findViewById(R.id.tv_app_name);
        appDescText = findViewById(R.id.tv_app_desc);
        // Listeners are bound before the ad info is checked, so they are in place on every path,
        // including those that go on to finish.
        bindClickListeners();
        AdInfoBean adInfo = PsAdProvider.InstanceHolder.INSTANCE.getAdInfo();
        // A null here means the manager holds no parsed ad, for example after reset(). Code -10
        // makes the manager call onShowFailed and wipe its cache.
        if (null == adInfo) {
            AdLog.logError("GAD_Interstitial", "Can not parse ad info in ad activity. Close page.");
            PsAdProvider.InstanceHolder.INSTANCE.onPsEvent(-10, "Can not parse ad info in ad activity.");
            finish();
        } else {
            String adPlanId = adInfo.planId;
            AdLog.logSecretDebug("GAD_Interstitial", "Offline ad plan id = " + adPlanId);
            // The layout must match the one PsAdManager writes, <filesDir>/ad/<planId>. For plan
            // id "p1" this is files/ad/p1.
            File adDir = new File(getFilesDir(),"ad/" + adPlanId);
            if (adDir.exists()) {
                // A false result means loadAdImages has already reported -20 and called finish, so
                // nothing more is done here.
                if (loadAdImages(adInfo, adDir)) {
                    appNameText.setText(adInfo.appName);
                    appDescText.setText(adInfo.appDesc);
                    String buttonText = adInfo.button;
                    if (!TextUtils.isEmpty(buttonText)) {
                        installButton.setText(buttonText);
                    }
                    // Code 10 is sent only after both image files were found and the texts were
                    // set. The manager turns it into onShow and a show-success event.
                    PsAdProvider.InstanceHolder.INSTANCE.onPsEvent(10, null);
                }
            } else {
                AdLog.logError("GAD_Interstitial", "Can not find ad file directory while show offline ad.");
                PsAdProvider.InstanceHolder.INSTANCE.onPsEvent(-20, "Can not find ad file directory while show offline ad.");
                finish();
            }
        }
        // This runs on every path, even after finish(). It only blanks the stored "adInfo" string,
        // so a later load cannot reuse this ad from storage.
        PsAdProvider.InstanceHolder.INSTANCE.clearCache();
    }

    @Override
    protected final void onDestroy() {
        AdLog.logDebug("GAD_Interstitial", "Offline ad activity on destroy.");
        super.onDestroy();
    }

    /**
     * Back counts as a close. Code 20 makes the manager clear its cache and start loading the next
     * interstitial.
     */
    @Override
    public final void onBackPressed() {
        PsAdProvider.InstanceHolder.INSTANCE.onPsEvent(20, null);
        super.onBackPressed();
    }

    /**
     * Both files must exist before either is loaded, so a half-cached ad is never shown. The file
     * names come from the ad info and are resolved inside adDir.
     */
    private boolean loadAdImages(AdInfoBean adInfo, File adDir) {
        AdLog.logSecretDebug("GAD_Interstitial", "Load offline ad file while show.");
        boolean adLoadOk = false;
        File iconFile = new File(adDir, adInfo.iconName);
        File bigFile = new File(adDir, adInfo.imageName);
        if (iconFile.exists() && bigFile.exists()) {
            loadImage(iconFile, appIconImage, true);
            loadImage(bigFile, appDescImage, false);
            adLoadOk = true;
        } else {
            AdLog.logError("GAD_Interstitial", "Can not find image file while show offline ad.");
            PsAdProvider.InstanceHolder.INSTANCE.onPsEvent(-20, "Can not find image file while show offline ad.");
            finish();
        }
        return adLoadOk;
    }

    /**
     * Glide loads the image asynchronously with the application context. Only the icon gets a
     * RoundedCorners transform with a radius of 30 pixels, and the large image keeps default
     * options.
     */
    private void loadImage(File imageFile, ImageView iv, boolean isRound) {
        // Per request: default options on the app-wide manager would round every later load too.
        Glide.with(getApplicationContext()).load(imageFile).apply(isRound ? new RequestOptions().transform(new RoundedCorners(30)) : new RequestOptions()).into(iv);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(v -> onCloseClick(v));
        installButton.setOnClickListener(v -> onInstallClick(v));
    }

    /**
     * This has the same outcome as the back key, and then the page finishes itself.
     */
    private void onCloseClick(View v) {
        PsAdProvider.InstanceHolder.INSTANCE.onPsEvent(20, null);
        PsAdActivity.this.finish();
    }

    /**
     * What the click does depends on the ad's openType, which is resolved in PsAdManager.openAd.
     */
    private void onInstallClick(View v) {
        PsAdProvider.InstanceHolder.INSTANCE.openAd();
    }
}
