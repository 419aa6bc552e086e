/*
 * Shows a transparent, non-dimmed dialog at the top of the tracked current activity when the
 * network type reads as unknown, then checks every second to take it down once the network
 * returns. showIfNetworkDown dismisses any dialog held in the static current field and shows a new
 * one. show starts a Timer whose task runs off the main thread. When that task sees a known
 * network, it dismisses the dialog unless its activity is finishing or destroyed, and it sets the
 * recovery flag. After that, showIfNetworkDown returns early.
 */
package com.transsion.gamead.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.R;
import com.transsion.gamead.Utils;
import com.transsion.gamead.proguard.ActivityTracker;
import com.transsion.gamead.proguard.AdLog;

import java.lang.ref.Reference;
import java.util.Timer;
import java.util.TimerTask;

public final class NoNetDialog extends Dialog {

  private static final String TAG = "GAD_Dialog";

  /**
   * Holds the dialog most recently shown by showIfNetworkDown, so the next call can dismiss it
   * before replacing it.
   */
  static NoNetDialog current;

  public NoNetDialog(@NonNull Context context) {
    super(context);
  }

  /**
   * Created by show and cancelled and cleared by dismiss, or by the poll task when the activity is
   * finishing or destroyed.
   */
  Timer timer;

  /**
   * Private and only ever assigned true, so once the poll sees a known network, no later
   * showIfNetworkDown call shows a dialog in this process.
   */
  private static boolean networkRecovered;
  static void setNetworkRecovered() {
    NoNetDialog.networkRecovered = true;
  }

  public static void showIfNetworkDown() {
    // ActivityTracker holds the activity behind a reference, so both the reference and its target
    // can be null, and either case skips showing.
    Reference<Activity> currentActivity = ActivityTracker.currentActivity;
    if (currentActivity == null) { return; }
    Activity activity = currentActivity.get();
    if (activity == null) {
      return;
    }
    if (networkRecovered) {
      return;
    }
    Utils.NetworkType networkType = Utils.getNetworkType(CoreUtil.getContext());
    if (networkType == Utils.NetworkType.NETWORK_UNKNOWN) {
      AdLog.logDebug(TAG, "Network is not work,try to show.");
      if (current != null) {
        AdLog.logDebug(TAG, "Request close no net dialog.");
        current.dismiss();
        AdLog.logDebug(TAG, "Close no net dialog finish.");
      }
      // At most one dialog stays tracked: the old one is dismissed first, so its timer is
      // cancelled before the new one starts its own.
      current = null;
      current = new NoNetDialog(activity);
      current.show();
    }
  }


  @Override
  public final void dismiss() {
    AdLog.logDebug(TAG, "Not net dialog dismiss callback.");
    // With no window there is nothing to detach, so the method returns here before the timer is
    // touched.
    Window window = this.getWindow();
    if (window == null) {
      return;
    }
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    View decorView = window.getDecorView();
    if (decorView != null) {
      // Calling through only while the decor view is attached keeps a dialog that was never shown,
      // or is already removed, from being dismissed again.
      if (decorView.getParent() != null) {
        AdLog.logDebug(TAG, "Call dismiss.");
        super.dismiss();
      }
    }
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AdLog.logDebug(TAG, "Create no net dialog.");
    // The title feature must be requested before setContentView below, or the window rejects the
    // request.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    getWindow().setDimAmount(0);
    // Assignment replaces the whole flag set of the window attributes rather than adding bits to
    // it.
    getWindow().getAttributes().flags = 10;
    getWindow().setGravity(Gravity.TOP);
    setContentView(R.layout.dialog_no_net);
    this.setCanceledOnTouchOutside(false);
    findViewById(R.id.container).setOnClickListener(new NoNetClickListener(this));
  }

  @Override
  public final void show() {
    super.show();
    AdLog.logDebug(TAG, "Create not net dialog timer.");
    // The Timer runs its task on its own background thread: first after 1000 ms, then every 1000
    // ms until it is cancelled.
    timer = new Timer();
    timer.schedule(
        new TimerTask() {
          @Override
          public void run() {
            Utils.NetworkType networkType = Utils.getNetworkType(CoreUtil.getContext());
            if (networkType != Utils.NetworkType.NETWORK_UNKNOWN) {
              if (NoNetDialog.this.isShowing()) {
                /*** 查看context是否是activity。 */
                ContextWrapper contextWrapper = (ContextWrapper) NoNetDialog.this.getContext();
                // Dialog wraps its constructor context in a theme wrapper, so the base context
                // here is the activity that showIfNetworkDown passed in.
                Context baseContext = contextWrapper.getBaseContext();
                // With an activity base, dismiss only while the activity is neither finishing nor
                // destroyed; otherwise only the checks stop.
                if (baseContext instanceof Activity) {
                  Activity activity = (Activity) baseContext;
                  boolean finishing = activity.isFinishing();
                  boolean destroyed = activity.isDestroyed();
                  if (finishing || destroyed) {
                    if (timer != null) {
                      timer.cancel();
                      timer = null;
                    }
                  } else {
                    AdLog.logDebug(TAG, "Dismiss while activity is exist.");
                    NoNetDialog.this.dismiss();
                  }
                } else {
                  AdLog.logDebug(TAG, "Dismiss dialog too.");
                  NoNetDialog.this.dismiss();
                }
              }
              // The flag is recorded even when the dialog was no longer showing or was not
              // dismissed.
              NoNetDialog.setNetworkRecovered();
            }
          }
        },
        1000,
        1000);
  }
}
