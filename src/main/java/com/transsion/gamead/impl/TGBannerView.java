/*
 * Provides a banner container view and gates banner loading behind switch, argument and thread
 * checks. Construction sets default layout params that align to the bottom at full width, and
 * fetches the banner object. Every load overload ends in showBanner. showBanner runs the checks
 * and reports any failure to the listener and the event trackers, or else passes the activity,
 * layout params, this view, the add flag and the style to the banner. close and destroy both
 * forward to the banner and detach this view from the activity's content view; they differ only in
 * calling reset or destroy.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdImplProvider;
import com.transsion.gamead.proguard.BannerAdDelegate;

/**
 * Banner container view. It delegates to the banner from AdImplProvider and casts it to BaseBanner, so
 * that getter must return a BaseBanner.
 */
public class TGBannerView extends FrameLayout {

    private BannerAdDelegate bannerAd;

    /**
     * Defaults to match-parent width, wrap-content height and bottom gravity. The three-argument
     * load replaces it, and showBanner passes it on.
     */
    private LayoutParams layoutParams;
    /**
     * Used for showBanner's check failures and also copied into the banner by setListener.
     * Failures before setListener reach no listener, but their events are still sent.
     */
    private GameAdBannerListener listener;
    private boolean autoShow;
    /**
     * Passed to the banner unchanged on each load; it stays 0 unless setBannerStyle is called.
     */
    private int bannerStyle = 0;

    public void close(@Nullable Activity activity) {
        if (activity != null) {
            // Calls reset, not destroy, on the banner. Then the view is removed from
            // android.R.id.content, which does nothing if the view was never added there.
            BaseBanner baseBanner = (BaseBanner) bannerAd;
            AdLog.logDebug("GAD_Banner", "User request close banner.");
            baseBanner.reset(activity);
            ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.removeView(this);
        } else {
            AdLog.logError("GAD_Banner", "Activity must not be null while close banner.");
        }
    }

    /**
     * 销毁
     */
    public void destroy(@Nullable Activity activity) {
        if (activity != null) {
            ((BaseBanner) bannerAd).destroy(activity);
            // bannerAd stays referenced after destroy; this method only forwards the call and
            // detaches the view.
            ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.removeView(this);
        } else {
            AdLog.logError("GAD_Banner", "Activity must not be null while close banner.");
        }
    }

    /**
     * 获取bottom和width
     */
    public LayoutParams getConfigLayoutParamsInfo() {
        // Returns the stored object itself, so changes the caller makes to it apply to the next
        // load.
        return layoutParams;
    }

    /**
     * 加载广告
     */
    public void load(Activity activity) {
        // autoShow is true only for views built with the one-argument constructor, so
        // load(activity) adds this view to the activity's content only for those.
        showBanner(activity, autoShow);
    }

    /**
     * 设置banner 的样式
     */
    public void setBannerStyle(int style) {
        // Applies from the next load on, since each load passes the style value at call time.
        this.bannerStyle = style;
    }

    /**
     * 设置加在的监听
     * @param listener the observer
     */
    public void setListener(GameAdBannerListener listener) {
        // Also sets the banner's listener field, so this view's check failures and the banner
        // share one listener.
        this.listener = listener;
        ((BaseBanner) bannerAd).listener = listener;
    }

    /**
     * 加载广告，autoAdd 为 true 时先把本视图加到 activity 的内容视图中
     */
    public void load(Activity activity, boolean autoAdd) {
        showBanner(activity, autoAdd);
    }

    /**
     * 加载广告，autoAdd 为 true 时先把本视图加到 activity 的内容视图中
     *
     * @param layoutParams use to set size in view container
     */
    public void load(Activity activity, boolean autoAdd, LayoutParams layoutParams) {
        // Stored on the view, so later loads without params keep using these as well.
        this.layoutParams = layoutParams;
        load(activity, autoAdd);
    }

    private void showBanner(Activity activity, boolean autoAdd) {
        AdLog.logDebug("GAD_Banner", "User request to show banner.");
        boolean checksPassed = false;
        int errCode = 0;
        String errMsg = null;
        int eventCode = 0;
        // A new tracker per call; it is used only to send a load error when a check fails.
        AdEvents.AdEventBase adEventBase = new AdEvents.BannerTracker();

        // do/while(false) lets each check break out with its own error; checksPassed is set only when
        // every check passes.
        do {
            // The switch check comes first and has no report code. With ads switched off, only the
            // listener callback and the load-error event go out, and event 301 is not reported.
            if (!(AdInitializer.get().totalSwitch &&
                    AdConfigHelper.getAdSwitch())) {
                AdLog.logError("GAD_Info", "Ad switch was closed.");
                errCode = -40;
                errMsg = "Ad switch was closed.";
                break;
            }

            AdEventReporter.report(301, "banner");

            if (activity == null) {
                AdLog.logError("GAD_Info", "Activity must be not null.");
                errCode = -30;
                errMsg = "Param must be not null.";
                eventCode = 302;
                break;
            }

            // Runs after the null check, so a null activity off the main thread reports -30, not
            // -20.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                AdLog.logError("GAD_Info", "You must call it in main thread.");
                errCode = -20;
                errMsg = "Must be called on the main UI thread!";
                eventCode = 303;
                break;
            }
            checksPassed = true;
            AdEventReporter.report(304, "banner");
        } while (false);

        // On failure the listener is called first, then the load-error event is sent with the same
        // code, then the numbered report goes out for activity and thread failures only.
        if (!checksPassed) {
            if (listener != null) {
                listener.onAdFailedToLoad(errCode, errMsg);
            }
            adEventBase.loadError(errCode).send();
            if (eventCode != 0) {
                new AdEvents.ReportEvent().report(eventCode, "banner");
            }
            return;
        }


        ((BaseBanner) bannerAd).load(activity, layoutParams, this, autoAdd, bannerStyle);
    }

    /**
     * this(context, null) runs first and sets autoShow to false, so the assignment after it is
     * what makes autoShow true for this constructor alone.
     */
    public TGBannerView(@NonNull Context context) {
        this(context, null);
        autoShow = true;
    }

    public TGBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both chained constructors end here, so initDefaults runs exactly once per view, whichever
     * constructor is used.
     */
    public TGBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        autoShow = false;
        initDefaults();
    }

    private void initDefaults() {
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // bannerAd is fetched once here and never replaced afterwards.
        bannerAd = AdImplProvider.getInstance().getBannerAd();
    }

}
