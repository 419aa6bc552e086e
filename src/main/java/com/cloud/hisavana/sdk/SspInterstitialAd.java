/*
 * Manages a single interstitial ad for one ad position. It keeps the chosen ad, starts a
 * PlatformAdLoader for it, and routes that loader's result back into the base loader through
 * onAdsLoaded or onAdError. A won bid (handleBidSuccess) or loadAds starts the platform load.
 * showAd then passes the ad to AdDisplayer only when adState is 4 and the cached ad has not
 * expired. Started loaders are kept so that resetState and release can destroy them, and release
 * also tears down the displayer on the main thread.
 */
package com.cloud.hisavana.sdk;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.util.CacheAdExpiredUtil;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.BidInfo;
import com.cloud.sdk.commonutil.util.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SspInterstitialAd extends BaseAdLoader {
    /**
     * Stays null until setAdFromList or setAd stores an ad, and the getters below return defaults
     * while it is null.
     */
    private volatile AdsDTO currentAd = null;
    /**
     * Each loader started by startPlatformLoad stays here until clearPlatformLoaders destroys and
     * removes it.
     */
    private CopyOnWriteArrayList<PlatformAdLoader> platformLoaders = new CopyOnWriteArrayList<>();
    private final AdDisplayer adDisplayer;


    public SspInterstitialAd(String adPositionId) {
        super(3, adPositionId);
        adDisplayer = new AdDisplayer(this);
    }

    private void clearPlatformLoaders() {
        if (null != platformLoaders && platformLoaders.size() > 0) {
            for (PlatformAdLoader loader : platformLoaders) {
                if (null != loader) {
                    loader.destroy();
                }
            }
            platformLoaders.clear();
        }
    }

    private void startPlatformLoad(AdsDTO ad, int source) {
        AdLog.getInstance().d("TranInterstitial", "loadPlatformAd");
        PlatformAdLoader platformAdLoader = new PlatformAdLoader(ad, source, new AdLoadListener() {
            @Override
            public void onLoaded(AdsDTO ad) {
                // A result that arrives after the base loader has ended is dropped. A non-null ad
                // is wrapped as a one-item list, so the base class receives it the same way as a
                // normal ad list.
                if (SspInterstitialAd.this.isLoadEnded()) {
                    return;
                }
                if (ad != null) {
                    ArrayList<AdsDTO> list = new ArrayList<>(2);
                    list.add(ad);
                    SspInterstitialAd.this.onAdsLoaded(list, null);
                }
            }

            @Override
            public void onError(TaErrorCode errorCode) {
                SspInterstitialAd.this.onAdError(errorCode, source);
            }
        });
        platformLoaders.add(platformAdLoader);
        platformAdLoader.load();
    }

    public int getDspType() {
        if (currentAd != null) {
            return currentAd.getDspType();
        }
        // With no ad yet, DSP type 1 is reported.
        return 1;
    }


    public double getFirstPrice() {
        if (currentAd != null) {
            return currentAd.getFirstPrice();
        }
        return 0;
    }

    public boolean isCacheValid() {
        // currentAd may be null here, and the expiry decision is left entirely to
        // CacheAdExpiredUtil.
        return !CacheAdExpiredUtil.isCacheAdEnd(currentAd);
    }

    public boolean isStatusReady() {
        return adState == 4;
    }

    public boolean isOfflineAd() {
        if (currentAd == null) return false;
        return currentAd.isOfflineAd();
    }

    public boolean isReadyToShow() {
        // Uses the same two conditions that showAd checks before displaying.
        return isStatusReady() && isCacheValid();
    }


    /**
     * 展示Ad
     */
    public void showAd() {
        Preconditions.checkIsOnMainThread();
        if (currentAd == null) {
            AdLog.getInstance().d("ssp", "adBean = null");
            return;
        }
        if (isCacheValid() && adState == 4) {//渲染展示这个广告
            adDisplayer.show(currentAd);
        } else {
            AdLog.getInstance().d("ssp", "ad not condition to use");
        }
    }

    @Override
    public void setSecondPrice(double price) {
        if (currentAd != null) {
            currentAd.setSecondPrice(price);
        }
    }

    public void handleBidSuccess(final BidInfo info) {
        Preconditions.runOnMainThread(new Preconditions.Callback() {
            @Override
            public void onRun() {
                // Only adState 2 passes this test. The state moves to 1 and both counters are
                // zeroed before the platform load begins.
                if (adState == 2 && adState != 8 && adState != 1) {

                    adState = 1;
                    requestCounter = 0;
                    responseCounter = 0;
                    if (currentAd != null) {
                        // Maps the ad's source to the load type: source 2 gives 1, source 4 gives
                        // 3, and any other source, such as 7, gives 2.
                        int nextLoadType = 2;
                        if ((currentAd.getSource() == 2)) {
                            nextLoadType = 1;
                        } else if ((currentAd.getSource() == 4)) {
                            nextLoadType = 3;
                        }
                        startPlatformLoad(currentAd, nextLoadType);
                    }
                } else {
                    AdLog.getInstance().d("ssp_splash", "bid  is not success");
                }
            }
        });
    }

    @Override
    protected void setAdFromList(List<AdsDTO> list) {
        if (null != list && !list.isEmpty()) {
            currentAd = list.get(0);
        }
    }

    @Override
    protected void loadAds(List<AdsDTO> list, int bidTemplate) {
        AdLog.getInstance().d("ssp", "loadPlatformAd on start load ad ");
        // firstAd is a local, so loadAds never changes currentAd itself; a null or empty
        // list passes a null ad to startPlatformLoad.
        AdsDTO firstAd = null;
        if (null != list && !list.isEmpty()) {
            firstAd = list.get(0);
        }
        // With skipPlatformLoad set, the whole list is delivered as is. Otherwise only the first
        // ad is platform-loaded, with bidTemplate passed as its source.
        if (skipPlatformLoad) {
            deliverAds(list);
        } else {
            startPlatformLoad(firstAd, bidTemplate);
        }
    }

    void setAd(AdsDTO adsDTO) {
        if (adsDTO != null) {
            this.currentAd = adsDTO;
        }
    }

    @Override
    public void release() {
        Preconditions.runOnMainThread(new Preconditions.Callback() {
            @Override
            public void onRun() {
                clearPlatformLoaders();
                // Loaders are destroyed before the base release runs, and the displayer is
                // destroyed last, all on the main thread.
                SspInterstitialAd.super.release();
                adDisplayer.destroy();
            }
        });
    }

    @Override
    protected List<AdsDTO> getAdList() {
        List<AdsDTO> list = new ArrayList<>();
        // currentAd is added even when null, so the returned list always has exactly one element.
        list.add(currentAd);
        return list;
    }

    @Override
    protected void resetState() {
        // Only the platform loaders are cleared here; currentAd is left as it is.
        clearPlatformLoaders();
    }
}
