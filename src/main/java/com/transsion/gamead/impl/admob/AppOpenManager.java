/*
 * Keeps at most one AdMob app open ad and shows it when the app process comes to the foreground.
 * Activity callbacks track the activity an ad can be shown over, and process ON_START records the
 * start time and calls showAd. showAd displays a cached ad under four hours old, or otherwise asks
 * loadAd to fetch one. loadAd starts one request at a time, and the load callback shows the ad at
 * once if it arrives within pendingShowSeconds of the last start. Dismissal clears the ad and
 * starts the next load.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AdEvents;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Date;

public class AppOpenManager
	implements Application.ActivityLifecycleCallbacks, LifecycleObserver
{
	private AppOpenAd appOpenAd;
	private AppOpenAd.AppOpenAdLoadCallback loadCallback;
	private Activity currentActivity;
	private Application application;
	private long loadTime;
	private String adUnitId;
	/**
	 * Window in seconds after the last ON_START within which a newly loaded ad is shown
	 * immediately; it is reset to 0 after such a show.
	 */
	int pendingShowSeconds;
	long lastStartTime;
	/**
	 * Set when a request is issued and cleared by either load callback, so overlapping loadAd
	 * calls issue only one request.
	 */
	boolean isLoading;
	AdEvents.AppOpenEvent reporter;

	/**
	 * Static, so every instance of this class shares the showing state; it is set when the ad
	 * appears and cleared when the ad is dismissed.
	 */
	private static boolean isAdShowing = false;

	GameAdLoadListener loadListener;

	public AppOpenManager(String unitId, AdEvents.AppOpenEvent reporter) {
		this.appOpenAd = null;
		this.loadTime = 0;
		this.pendingShowSeconds = 0;
		this.lastStartTime = 0;
		this.isLoading = false;

		this.reporter = reporter;

		this.adUnitId = unitId;
		// AdInitializer must already hold the application, since it is dereferenced here to
		// register both callbacks.
		this.application = AdInitializer.get().application;
		this.application.registerActivityLifecycleCallbacks(this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		// An activity whose class name begins with com.google clears the field, so showAd skips
		// while such an activity is in front.
		if(!activity.getClass().getName().startsWith("com.google")) {
			currentActivity = activity;
		}else{
			currentActivity = null;
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if(!activity.getClass().getName().startsWith("com.google")) {
			currentActivity = activity;
		}else{
			currentActivity = null;
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Destruction of any activity clears the field, not only the held one, so a later show
		// waits for the next start or resume.
		currentActivity = null;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		AdLog.logDebug("GAD_Open", "onStart");
		lastStartTime = System.currentTimeMillis();
		showAd();
	}

	public void showAd() {

		if(!AdInitializer.get().enabled){
			return;
		}

		if(currentActivity == null){
			return;
		}

		AdLog.logDebug("GAD_Open", "Will show open ad.");

		// If the app open ad is already showing, do not show the ad again.
		if (!isAdShowing && isAdAvailable()) {
			// The callback is attached right before each show. A failure to show leaves appOpenAd
			// and isAdShowing unchanged, so the same ad can be tried again on the next start.
			FullScreenContentCallback callback =
					new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Set the reference to null so isAdAvailable() returns false.
							AdLog.logDebug("GAD_Open", "On open ad dismiss.");
							AppOpenManager.this.appOpenAd = null;
							AppOpenManager.isAdShowing = false;

							// Preloads the next ad so one is ready for the following foreground
							// start.
							AppOpenManager.this.loadAd(AppOpenManager.this.currentActivity);

							reporter.closeEvent().report();
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							AdLog.logDebug("GAD_Open", "Fail to show open ad by admob, the code = "+adError.getCode()+",the message = "+adError.getMessage());
							reporter.showEvent(false).report();
						}

						@Override
						public void onAdShowedFullScreenContent() {
							AdLog.logDebug("GAD_Open", "Open ad was show by admob.");
							AppOpenManager.isAdShowing = true;
							reporter.showEvent(true).report();

						}

						@Override
						public void onAdClicked() {
							super.onAdClicked();
							AdLog.logDebug("GAD_Open", "Open ad click");
							reporter.clickEvent().report();
						}
					};

			appOpenAd.setFullScreenContentCallback(callback);
			appOpenAd.show(currentActivity);

		} else {
			Log.d("AppOpenManager", "Can not show ad.");
			AdLog.logDebug("GAD_Open", "Fetch open ad.");
			loadAd(currentActivity);
		}
	}

	/**
	 * Request an ad.
	 */
	public void loadAd(Activity activity) {

		// Do not load ad if there is an unused ad or one is already loading.
		if (activity != null) currentActivity = activity;

		// A caller's new activity is already stored above even when an unexpired cached ad ends
		// the call here.
		if (isAdAvailable()) {
			return;
		}

		if(!isLoading){
			isLoading = true;
			loadCallback =
					new AppOpenAd.AppOpenAdLoadCallback() {
						/**
						 * Called when an app open ad has loaded.
						 *
						 * @param ad the loaded app open ad.
						 */
						@Override
						public void onAdLoaded(final AppOpenAd ad) {
							AdLog.logDebug("GAD_Open", "App open ad is loaded.");
							// Called when an app open ad has loaded.
							isLoading = false;
							appOpenAd = ad;
							loadTime = (new Date()).getTime();

							GameSDKUtils.LOG.v("AppOpen AD onAdLoaded.");

							reporter.loadEvent(true).report();
							if(loadListener != null){
								loadListener.onAdLoaded();
							}

							long currentTime = System.currentTimeMillis();

							// Example: with pendingShowSeconds 5 and the ad loading 3000 ms after
							// ON_START, 3000 < 5000, so the ad is shown. At 0 the check fails for
							// any non-negative elapsed time. Before any ON_START, lastStartTime is
							// 0, so the elapsed time is the full clock value.
							if(currentTime - lastStartTime < pendingShowSeconds * 1000L){
								AdLog.logDebug("GAD_Open", "Show open ad now.");
								showAd();
								pendingShowSeconds = 0;
							}

						}

						/**
						 * Called when an app open ad has failed to load.
						 *
						 * @param loadAdError the error.
						 */
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							AdLog.logWarning("GAD_Open", "AppOpen AD onAdFailedToLoad. " + loadAdError.getCode() + ";"+ loadAdError.getMessage());
							GameSDKUtils.LOG.d("AppOpen AD onAdFailedToLoad. " + loadAdError.getCode() + ";"+ loadAdError.getMessage());
							isLoading = false;
							reporter.loadEvent(false).report();

							if(loadListener != null){
								loadListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
							}
						}
					};
			AdRequest request = new AdRequest.Builder().build();
			AdLog.logInfo("GAD_Open", "Request load open ad , the ad unit = "+adUnitId);

			try {
				// Loads through the application context in portrait orientation, and results
				// arrive only through loadCallback. Exceptions and Errors thrown by the call
				// itself are logged and not rethrown.
				AppOpenAd.load(
						application, adUnitId, request,
						AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

				AdLog.logDebug("GAD_Open", "Call request open loaded.");

			}catch (Exception e){
				AdLog.logWarning("GAD_Open", "Can not show app open ad.");
				AdLog.logWarning("GAD_Open", "Exception message = "+e.getMessage());
			}catch (Error error){
				AdLog.logWarning("GAD_Open", "Error message"+error.getMessage());
			}


		}
	}

	/**
	 * Check if ad exists and can be shown.
	 */
	public boolean isAdAvailable() {
		return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
	}

	/** Check if ad was loaded less than n hours ago. */
	private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
		long dateDifference = (new Date()).getTime() - this.loadTime;
		long numMilliSecondsPerHour = 3600000;
		// With numHours 4 the limit is 14,400,000 ms, and an ad loaded exactly four hours ago
		// already counts as expired.
		return (dateDifference < (numMilliSecondsPerHour * numHours));
	}

}
