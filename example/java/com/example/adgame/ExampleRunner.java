/*
 * Runs the example game through one scripted session inside a single Robolectric test. It prepares
 * the process first: the log stream, the config server, the content providers, an optionally
 * stored config and an optional early deep link. It then builds GameActivity and walks the
 * comma-separated action list. After setup and after every action it calls settle to drain
 * background work and the main looper, then open to report dialog changes and any activities that
 * were started. The fields top, dialog and dialogShowing carry that view state from one action to
 * the next.
 */
package com.example.adgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.common.bgainfo.BgaInfoProvider;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdUnitIds;
import com.transsion.gamecore.util.EncryptSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;

import configserver.ConfigServer;

/**
 * The host that runs the example game under Robolectric, as a device would: it starts the local stand-ins
 * (the config server, the offline-ad provider), launches GameActivity and performs the actions given in
 * -Dactions, in order. Options: -Dstored=APP_KEY takes the server's answer for that app key as the
 * answer an earlier launch stored; -DdeepLink=first reports a deep link before init; -Dprovider=off leaves the offline-ad app out; -Dlog=on prints the log.
 * Host actions: background, foreground, networkOff, networkOn, wait; tap:TEXT (in the dialog showing, else in the
 * activity opened last) and back (on that activity).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    /**
     * Activity that open built most recently from a started intent; back and the tap fallback act
     * on it, and it is null until some activity has been started.
     */
    private Activity top;
    /**
     * Dialog and showing state as last printed by open, so a dialog is reported only when it is
     * new or has opened or closed since the previous check.
     */
    private Dialog dialog;
    private boolean dialogShowing;

    @Test
    public void run() throws Exception {
        if ("on".equals(System.getProperty("log"))) {
            // Robolectric's ShadowLog writes android.util.Log output to this stream, so the SDK's
            // own log lines appear between the printed lines.
            ShadowLog.stream = System.out;
        }
        ConfigServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        if (!"off".equals(System.getProperty("provider"))) {
            // Registers the provider under its authority so resolver calls for it reach this
            // instance; with -Dprovider=off nothing answers that authority.
            Robolectric.setupContentProvider(BgaInfoProvider.class, BgaInfoProvider.AUTHORITY);
        }
        String stored = System.getProperty("stored", "");
        // Runs before GameActivity is built, so the SDK's init already finds this config in
        // storage.
        if (!stored.isEmpty()) {
            EncryptSP.init(app);
            EncryptSP.putString("sp.key.adconfig", ConfigServer.configAnswer(stored));
        }
        if ("first".equals(System.getProperty("deepLink"))) {
            GameActivity.print("> reportDeepLink before init");
            // Happens before setup below, so this call comes before the SDK's init has started.
            AdHelper.reportDeepLink();
        }
        // setup drives create, start and resume; onCreate calls ExampleApp.startAds, so SDK init
        // begins here.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        settle();
        open(app);
        GameActivity.print("ad source " + AdConfigHelper.getAdSourceName() + ", unit ids: interstitial "
                + AdUnitIds.getInterstitialUnitId() + ", reward " + AdUnitIds.getRewardUnitId() + ", banner "
                + AdUnitIds.getBannerUnitId() + ", native " + AdUnitIds.nativeUnitId() + ", app open "
                + AdUnitIds.getAppOpenUnitId());
        // An unset property splits into one empty string, which is skipped; for example
        // -Dactions=loadReward,wait,showReward runs three steps.
        for (String action : System.getProperty("actions", "").split(",")) {
            if (action.isEmpty()) {
                continue;
            }
            GameActivity.print("> " + action);
            switch (action) {
                // Pause then stop mimics leaving the app; restart, start, resume brings it back,
                // in the order Android calls them.
                case "background": game.pause().stop(); break;
                case "foreground": game.restart().start().resume(); break;
                case "networkOff": network(app, null); break;
                case "networkOn":
                    network(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                    break;
                // Does nothing itself; the settle below still gives pending work 3000 ms of looper
                // clock.
                case "wait": break;
                case "back": top.onBackPressed(); break;
                default:
                    if (action.startsWith("tap:")) {
                        ArrayList<View> found = new ArrayList<>();
                        // A showing dialog is searched before the activity, so a label present in
                        // both is tapped in the dialog; substring(4) drops the "tap:" prefix.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.getWindow().getDecorView().findViewsWithText(found, action.substring(4), View.FIND_VIEWS_WITH_TEXT);
                        }
                        if (found.isEmpty()) {
                            top.getWindow().getDecorView().findViewsWithText(found, action.substring(4), View.FIND_VIEWS_WITH_TEXT);
                        }
                        // Clicks the first match; an empty list makes get(0) throw
                        // IndexOutOfBoundsException, which ends the run.
                        found.get(0).performClick();
                    } else {
                        // Every other name goes to GameActivity.perform, which prints the names it
                        // does not know.
                        game.get().perform(action);
                    }
            }
            settle();
            open(app);
        }
        if (!"off".equals(System.getProperty("provider"))) {
            GameActivity.print("offline-ad provider calls " + BgaInfoProvider.CALLS);
        }
        ConfigServer.stop();
    }

    /** Opens the activities that were started, as a device would, and prints what each shows, and dialogs. */
    private void open(Application app) throws Exception {
        // Compares Robolectric's most recently created dialog against the stored one; a closed
        // dialog is printed only once, because dialogShowing is updated when it changes.
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && (latest != dialog || latest.isShowing() != dialogShowing)) {
            dialog = latest;
            dialogShowing = latest.isShowing();
            StringBuilder shown = new StringBuilder();
            describe(latest.getWindow().getDecorView(), shown);
            GameActivity.print(dialogShowing ? "dialog shows" + shown : "dialog closed");
        }
        // Drains every intent started since the last call, in order; an intent with no component,
        // such as a view intent with a URL, is only printed as action and data.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null) {
                GameActivity.print("started " + next.getAction() + " " + next.getData());
                continue;
            }
            // Each component intent builds and sets up the named activity with that intent; a
            // later one replaces top, so top ends on the last activity opened.
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
            // Settles before describing, so content that the new activity loads in the background
            // is present when printed.
            settle();
            StringBuilder shown = new StringBuilder();
            describe(top.getWindow().getDecorView(), shown);
            GameActivity.print("opened " + top.getClass().getSimpleName() + " '" + top.getTitle() + "'" + shown);
        }
    }

    /**
     * Walks the tree depth first and appends one bracketed entry per leaf that shows something,
     * e.g. a layout holding a TextView "Skip" and an ImageView with a drawable gives " [Skip]
     * [image]". WebView is tested before ViewGroup because it is itself a ViewGroup, and one with
     * no URL falls through to the child walk.
     */
    private static void describe(View view, StringBuilder shown) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            shown.append(" [image]");
        } else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            shown.append(" [web ").append(((WebView) view).getUrl()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** Lets background work finish and runs what it posted to the main thread, the clock moving on. */
    static void settle() throws InterruptedException {
        // Thirty rounds: each sleeps 50 ms of real time so background threads can run, then idles
        // the main looper for 100 ms. In total that is 1.5 s real and 3 s of looper clock.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * A null info means offline. The active info is set first, so callbacks and receivers that
     * query ConnectivityManager see the new state. Both registered NetworkCallbacks and
     * CONNECTIVITY_ACTION receivers are notified.
     */
    private static void network(Application app, NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (info == null) {
                callback.onLost(cm.getActiveNetwork());
            } else {
                callback.onAvailable(cm.getActiveNetwork());
            }
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
