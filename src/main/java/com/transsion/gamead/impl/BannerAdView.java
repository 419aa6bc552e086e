package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.BannerController;

/**
 * Wraps one controller-made banner view; load() swaps it in and close() takes it out, so this
 * layout holds at most one banner child.
 */
public class BannerAdView extends FrameLayout {

    private BannerController adController;

    private Activity activity;

    private ViewGroup bannerView;

    public BannerAdView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor sets a controller. With the one-argument constructor load() and
     * setListener() log an error and return, and close() does nothing.
     */
    public BannerAdView(@NonNull Context context, BannerController adController, Activity activity) {
        super(context);
        this.adController = adController;
        this.activity = activity;
    }

    /**
     * Close banner ad and remove its view.
     */
    public void close() {
        AdLog.logDebug("GAD_Banner", "User request close banner ad.");
        // The controller is released before its view is detached. Clearing the field lets a later
        // load() start with no old view.
        if (adController != null) {
            adController.release();
            removeView(bannerView);
            bannerView = null;
        }

    }

    /**
     * Call to request load ad.
     */
    public void load() {
        if (adController == null) {
            AdLog.logError("GAD_Banner", "You need to create ad view first.");
            return;
        }
        AdLog.logDebug("GAD_Banner", "User request load ad.");
        if (adController != null) {
            // A second load() first releases and removes the previous view, so views never pile
            // up.
            if (bannerView != null) {
                AdLog.logDebug("GAD_Banner", "Clean old banner view.");
                if (adController != null) {
                    adController.release();
                    removeView(bannerView);
                    bannerView = null;
                }
            }
            bannerView = adController.createView();
            addView(this.bannerView);
            // Called only after addView, so the controller is told once its view is in the
            // hierarchy.
            adController.onViewAttached();
        }
    }

    /**
     * Hands the listener to the controller, which passes it to its banner view.
     */
    public void setListener(GameAdBannerListener listener) {
        // Needs a controller. After the one-argument constructor this logs an error, as load() does.
        if (adController == null) {
            AdLog.logError("GAD_Banner", "You need to create ad view first.");
            return;
        }
        adController.attachListener(listener);
    }

}
