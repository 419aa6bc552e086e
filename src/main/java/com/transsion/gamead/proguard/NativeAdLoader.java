package com.transsion.gamead.proguard;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;

/** A native ad source: load, show into the game's view, release. */
public interface NativeAdLoader {
    void load(GameAdLoadListener listener);

    void showNativeAd(GameNativeAdView view, GameNativeAdViewBinder binder, GameAdShowListener listener);

    void releaseAd();
}
