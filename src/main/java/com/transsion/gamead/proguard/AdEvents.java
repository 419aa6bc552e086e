/*
 * Builds analytics events as Bundles of string values and passes them to GameAnalytics.tracker
 * when they are reported. Event is the base: its constructor stamps the event name plus the static
 * packageName and versionName, and put turns each non-null value into a string. AdEventBase and
 * its per-type subclasses build a fresh Event for each ad action, named "ad_" plus the type, while
 * the other subclasses are single events filled in by their constructors. Many methods are plain
 * aliases that return the same event as another method.
 */
package com.transsion.gamead.proguard;

import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.netstate.NetStateSync;

/**
 * The SDK's analytics events. Each builds a Bundle of values and hands it to
 * GameAnalytics.tracker(Bundle) when reported.
 */
public class AdEvents {
    /**
     * Copied into every Event when it is constructed, so they must be set before events are built;
     * while null, the pkg or ver key is left out.
     */
    public static String packageName;
    public static String versionName;
    /**
     * Read by ConfigRequestEvent.prepare each time it is called; a null value leaves the from key
     * out.
     */
    public static String CONFIG_FROM;
    /** Network state (-1 none) that a failed config request waits on to retry. */
    public static final LiveData<Integer> netStateLiveData = NetStateSync.getNetStateLiveData();

    /** One event: its name, the app's package and version, then its own values. */
    public static class Event {
        /**
         * Every value is held as a string; report hands this same Bundle to the tracker each time,
         * so puts made after a report show up in a later report of the same object.
         */
        public final Bundle data = new Bundle();

        Event(String name) {
            // The name goes in first, so a later put with the key event would overwrite it.
            data.putString("event", name);
            put("pkg", packageName).put("ver", versionName);
        }

        /**
         * Skips null so an absent value leaves no key instead of the string "null"; put("code",
         * 101) stores "101" and put("success", true) stores "true". Returning this lets calls be
         * chained.
         */
        Event put(String key, Object value) {
            if (value != null) {
                data.putString(key, String.valueOf(value));
            }
            return this;
        }

        /**
         * Each call sends the Bundle as it is now; the same event can be reported more than once.
         */
        public void report() {
            GameAnalytics.tracker(data);
        }

        /**
         * send, submit and commit are aliases of report.
         */
        public void send() { report(); }
        public void submit() { report(); }
        public void commit() { report(); }
    }

    /** A numbered step of an ad flow (1xx load, 2xx show, 3xx banner) for one ad type. */
    public static class ReportEvent {
        /**
         * Builds a new ad_step event on each call; report(201, "banner") gives event=ad_step,
         * code=201 and ad_type=banner, plus pkg and ver.
         */
        public void report(int code, String adType) {
            new Event("ad_step").put("code", code).put("ad_type", adType).report();
        }

        public void send(int code, String adType) { report(code, adType); }
        public void track(int code, String adType) { report(code, adType); }
    }

    /**
     * Events of one ad type and unit. Every call builds a new event, so one tracker serves the
     * whole life of an ad.
     */
    public static class AdEventBase {
        /**
         * Fixed for the tracker's life; a null unitId, as passed by the no-argument constructors,
         * leaves unit_id out of every event.
         */
        final String adType;
        final String unitId;

        AdEventBase(String adType, String unitId) {
            this.adType = adType;
            this.unitId = unitId;
        }

        /**
         * Every action event of a tracker is built here; with adType "interstitial" and action
         * "click" the event is named ad_interstitial and carries action=click.
         */
        Event event(String action) {
            return new Event("ad_" + adType).put("unit_id", unitId).put("action", action);
        }
        /**
         * loadRequested and the aliases below it, up to request() with no argument, all give the
         * load_request event.
         */
        public Event loadRequested() { return event("load_request"); }
        public Event loadRequest() { return loadRequested(); }
        public Event requested() { return loadRequested(); }
        public Event requestEvent() { return loadRequested(); }
        public Event trackRequest() { return loadRequested(); }
        public Event loadStarted() { return loadRequested(); }
        public Event request() { return loadRequested(); }
        /**
         * request(int), start(int) and loadRequested(int) return this same load_start event, so
         * whether an int is passed decides between load_request and load_start.
         */
        public Event loadStart(int loadType) { return event("load_start").put("load_type", loadType); }
        public Event request(int loadType) { return loadStart(loadType); }
        public Event start(int loadType) { return loadStart(loadType); }
        public Event loadRequested(int loadType) { return loadStart(loadType); }

        /** The load was refused before it started (busy, no context, switch closed...). */
        public Event loadFailed(int code) { return event("load_request_fail").put("code", code); }
        /**
         * Aliases of loadFailed(int); they all build load_request_fail, which is a separate event
         * from the load_fail built by trackLoadFailed.
         */
        public Event loadRequestFail(int code) { return loadFailed(code); }
        public Event loadError(int code) { return loadFailed(code); }
        public Event loadAbort(int code) { return loadFailed(code); }
        public Event trackError(int code) { return loadFailed(code); }
        public Event error(int code) { return loadFailed(code); }
        public Event requestFailed(int code) { return loadFailed(code); }
        /**
         * Built on trackLoadFailed, so the event is load_fail with code and msg, then load_type; a
         * null message leaves msg out.
         */
        public Event loadFail(int code, String message, int loadType) {
            return trackLoadFailed(code, message).put("load_type", loadType);
        }
        public Event fail(int code, String message, int loadType) { return loadFail(code, message, loadType); }
        public Event loadFailed(int code, String message, int loadType) { return loadFail(code, message, loadType); }
        public Event trackLoadFailed(int code, String message) {
            return event("load_fail").put("code", code).put("msg", message);
        }
        /**
         * load_success comes with or without load_type; loadResult picks load_success or load_fail
         * from the flag and adds no code.
         */
        public Event loadSuccess(int loadType) { return event("load_success").put("load_type", loadType); }
        public Event success(int loadType) { return loadSuccess(loadType); }
        public Event loaded(int loadType) { return loadSuccess(loadType); }
        public Event loadSuccess() { return event("load_success"); }
        public Event trackLoaded() { return loadSuccess(); }
        public Event loadResult(boolean success) { return event(success ? "load_success" : "load_fail"); }
        public Event loadEvent(boolean success) { return loadResult(success); }
        public Event loaded(boolean success) { return loadResult(success); }
        public Event trackLoaded(boolean success) { return loadResult(success); }
        /**
         * loadCached, loadSkip and cached share the load_cached event.
         */
        public Event loadCached() { return event("load_cached"); }
        public Event loadSkip() { return loadCached(); }
        public Event cached() { return loadCached(); }
        /**
         * loadCancel, cancel and loadCanceled share the load_cancel event.
         */
        public Event loadCancel() { return event("load_cancel"); }
        public Event cancel() { return loadCancel(); }
        public Event loadCanceled() { return loadCancel(); }
        /**
         * showRequested and its aliases give show_request with no further values.
         */
        public Event showRequested() { return event("show_request"); }
        public Event showRequest() { return showRequested(); }
        public Event showStart() { return showRequested(); }
        public Event showCalled() { return showRequested(); }
        public Event show() { return showRequested(); }

        /** The show was refused before it started (not ready, no activity...). */
        public Event showFailed(int code) { return event("show_request_fail").put("code", code); }
        /**
         * Aliases of showFailed(int), all named show_request_fail.
         */
        public Event showRequestFail(int code) { return showFailed(code); }
        public Event showError(int code) { return showFailed(code); }
        public Event trackShowError(int code) { return showFailed(code); }
        public Event notReady(int code) { return showFailed(code); }
        public Event showFail(int code) { return showFailed(code); }

        /** The result of a show: the network id on success, the error code on failure. */
        public Event showResult(boolean success, int code) { return showEvent(success).put("code", code); }
        /**
         * These overloads take the boolean first and return showResult, so the name follows the
         * flag: showFail(true, 5) gives show_success with code 5.
         */
        public Event showFail(boolean success, int code) { return showResult(success, code); }
        public Event showFailed(boolean success, int code) { return showResult(success, code); }
        /**
         * Chooses show_success or show_fail and adds nothing else; shown(boolean) and
         * impression(boolean) are aliases.
         */
        public Event showEvent(boolean success) { return event(success ? "show_success" : "show_fail"); }
        public Event shown(boolean success) { return showEvent(success); }
        public Event impression(boolean success) { return showEvent(success); }
        /**
         * Always show_success; a null responseId, as passed by shown(String) and trackImpression,
         * leaves response_id out.
         */
        public Event show(String adSourceId, String responseId) {
            return event("show_success").put("source", adSourceId).put("response_id", responseId);
        }
        public Event showSuccess(String adSourceId, String responseId) { return show(adSourceId, responseId); }
        public Event shown(String adSourceId, String responseId) { return show(adSourceId, responseId); }
        public Event shown(String adSource) { return show(adSource, null); }
        public Event trackImpression(String adSource) { return show(adSource, null); }
        /**
         * click, close and reward each use a fixed action name, and their aliases return the same
         * event.
         */
        public Event click() { return event("click"); }
        public Event clicked() { return click(); }
        public Event clickEvent() { return click(); }
        public Event trackClick() { return click(); }
        public Event close() { return event("close"); }
        public Event closed() { return close(); }
        public Event closeEvent() { return close(); }
        public Event dismiss() { return close(); }
        public Event trackClose() { return close(); }
        public Event reward() { return event("reward"); }
        public Event rewarded() { return reward(); }
    }

    public static class InterstitialEvent extends AdEventBase {
        /**
         * With no unit id, the interstitial events carry no unit_id key.
         */
        public InterstitialEvent() { this(null); }
        public InterstitialEvent(String unitId) { super("interstitial", unitId); }

        /** 1 both online and offline ready, 10 online only, 20 offline only, -1 none. */
        public Event setReadyState(int state) { return event("ready_state").put("state", state); }
    }

    /**
     * The event name becomes ad_reward.
     */
    public static class RewardEvent extends AdEventBase {
        public RewardEvent() { this(null); }
        public RewardEvent(String unitId) { super("reward", unitId); }
    }

    /**
     * The event name becomes ad_appOpen, with the type's capital letter kept.
     */
    public static class AppOpenEvent extends AdEventBase {
        public AppOpenEvent() { this(null); }
        public AppOpenEvent(String unitId) { super("appOpen", unitId); }
    }

    /**
     * The event name becomes ad_banner.
     */
    public static class BannerTracker extends AdEventBase {
        public BannerTracker() { this(null); }
        public BannerTracker(String unitId) { super("banner", unitId); }
    }

    /**
     * Native events have only this constructor, so they always receive the given unit id, null
     * included.
     */
    public static class NativeAdReporter extends AdEventBase {
        public NativeAdReporter(String unitId) { super("native", unitId); }
    }

    /** Paid (revenue) event of a shown ad; reused, each setValue replaces the values. */
    public static class PaidEventReporter extends Event {
        /**
         * The type and unit id are put in once; setValue then fills the other keys of the same
         * Bundle.
         */
        public PaidEventReporter(String adType, String unitId) {
            super("ad_paid");
            put("ad_type", adType).put("unit_id", unitId);
        }

        /**
         * A later call overwrites each key, but a null responseId or adSourceId keeps the previous
         * call's value, since put skips nulls. valueMicros stays in micro units, so 1500000 is
         * stored as "1500000".
         */
        public void setValue(String currencyCode, long valueMicros, int precisionType, String responseId,
                String adSourceId) {
            put("currency", currencyCode).put("value_micros", valueMicros).put("precision", precisionType)
                    .put("response_id", responseId).put("source", adSourceId);
        }

        /**
         * Alias of setValue.
         */
        public void setRevenue(String currencyCode, long valueMicros, int precisionType, String responseId,
                String adSourceId) {
            setValue(currencyCode, valueMicros, precisionType, responseId, adSourceId);
        }
    }

    public static class SdkInfoEvent extends Event {
        /**
         * Device values are read when the event is built, not when it is reported.
         */
        public SdkInfoEvent() {
            super("sdk_info");
            put("os", Build.VERSION.SDK_INT).put("brand", Build.BRAND).put("model", Build.MODEL);
        }
    }

    /** Steps of the ad config request; one tracker serves the whole request. */
    public static class ConfigRequestEvent {
        /**
         * Each step is a separate config_request event; step("parse", "timeout") gives step=parse
         * and detail=timeout.
         */
        Event step(String step) {
            return new Event("config_request").put("step", step);
        }
        /**
         * CONFIG_FROM is read when this is called.
         */
        public Event prepare() { return step("prepare").put("from", CONFIG_FROM); }
        public Event from(String from) { return step("from").put("from", from); }
        public Event step(String step, String detail) { return step(step).put("detail", detail); }
    }

    public static class SdkStartEvent extends Event {
        public SdkStartEvent(String engine) {
            super("sdk_start");
            put("engine", engine);
        }
    }

    public static class DeepLinkEvent extends Event {
        public DeepLinkEvent() { super("deep_link"); }
    }

    /** Init results of the SDK and its ad source. */
    public static class AdCompleteEvent extends Event {
        /**
         * The four constructors differ only in parameter types, so the argument types choose the
         * event name: one int gives ad_source_init, (long, int, boolean, long) gives
         * sdk_init_complete, (long, int, int, int) gives ad_source_complete and (long, int,
         * String) gives hs_preload_complete.
         */
        public AdCompleteEvent(int source) {
            super("ad_source_init");
            put("source", source);
        }

        public AdCompleteEvent(long sinceInit, int firstLaunch, boolean initSuccess, long initCost) {
            super("sdk_init_complete");
            // The boolean is stored as "true" or "false".
            put("since_init", sinceInit).put("first_launch", firstLaunch).put("success", initSuccess)
                    .put("cost", initCost);
        }

        public AdCompleteEvent(long initCost, int source, int times, int initState) {
            super("ad_source_complete");
            put("cost", initCost).put("source", source).put("times", times).put("state", initState);
        }

        public AdCompleteEvent(long elapsed, int code, String message) {
            super("hs_preload_complete");
            put("cost", elapsed).put("code", code).put("msg", message);
        }
    }

    /** Offline ad events: the state check, or one step of an offline plan. */
    public static class OfflineAdEvent extends Event {
        /**
         * Both constructors use the name offline_ad; the state form and the plan form differ only
         * in their keys.
         */
        public OfflineAdEvent(int adState) {
            super("offline_ad");
            put("state", adState);
        }

        public OfflineAdEvent(String planId, String psVersion) {
            super("offline_ad");
            put("plan_id", planId).put("ps_version", psVersion);
        }

        /**
         * Writes onto this event and returns it, so a second setAction on the same object
         * overwrites action, and a null code or type leaves that key as it was.
         */
        public Event setAction(String action, Integer code, Integer type) {
            return put("action", action).put("code", code).put("type", type);
        }
        /**
         * Sets the error action with code and msg; type is passed as null, so no type key is
         * added.
         */
        public Event setError(int code, String message) { return setAction("error", code, null).put("msg", message); }

        /** event: 1 success, 0 fail; errorCode is null on success; openAd is the open type. */
        public Event setClickResult(Integer errorCode, Integer event, int openAd) {
            // On success errorCode is null, so no code key is written; openAd is stored under type
            // and event under success.
            return setAction("click", errorCode, openAd).put("success", event);
        }

        public Event setShowResult(boolean success, int code) {
            // Sets the show action with both a code and the flag; setShowSuccess sets the same
            // action without a code.
            return setAction("show", code, null).put("success", success);
        }
        public Event setShowSuccess(boolean success) { return setAction("show", null, null).put("success", success); }
        public Event setClose() { return setAction("close", null, null); }
    }

    public static class AdVersionEvent extends Event {
        /**
         * Numbers are stored as decimal strings, so a cost of 250 becomes "250".
         */
        public AdVersionEvent(String action, long cost, int adState) {
            super("ad_version");
            put("action", action).put("cost", cost).put("state", adState);
        }
    }
}
