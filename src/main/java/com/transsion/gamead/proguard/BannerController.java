package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.ViewGroup;

import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.impl.TGBannerView;

/**
 * Makes and owns one banner view for a BannerAdView: the banner of the ad source in force, loaded
 * once the view is in the hierarchy.
 */
public class BannerController {
    private final Activity activity;
    private GameAdBannerListener listener;
    private final TGBannerView bannerView;

    public BannerController(Activity activity, GameAdBannerListener listener) {
        this.activity = activity;
        this.listener = listener;
        bannerView = new TGBannerView(activity);
    }

    public ViewGroup createView() {
        attachListener(listener);
        return bannerView;
    }

    public void onViewAttached() {
        // The view is already in its parent, so it is not added to the content view.
        bannerView.load(activity, false);
    }

    public void attachListener(GameAdBannerListener listener) {
        this.listener = listener;
        bannerView.setListener(listener);
    }

    public void release() {
        bannerView.close(activity);
    }
}
