/*
 * Builds and shows an app-upgrade prompt on the currently tracked activity. setUpgradeInfo stores
 * the URL, version and force flag in static fields that showUpgradeDialog reads later.
 * showUpgradeDialog returns early unless there is a live activity, a non-empty URL and no earlier
 * showing, since dialogShown is never cleared here. It fills the message, adds Upgrade and, when
 * not forced, Cancel buttons, then shows an AlertDialog that ignores outside touches. Content and
 * button views come lazily from one inflated layout that becomes the builder's view.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleEventObserver;

import com.transsion.gamead.R;
import com.transsion.gamecore.util.GameSDKUtils;

public final class UpgradeDialog {

    private final Activity activity;
    private final AlertDialog.Builder builder;
    /**
     * Clears lifecycleObserver and then forwards the dismissal to dismissListener if one is set;
     * it is attached to the builder just before create.
     */
    private final DialogInterface.OnDismissListener internalDismissListener;
    private LifecycleEventObserver lifecycleObserver;
    private DialogInterface.OnDismissListener dismissListener;
    AlertDialog dialog;
    private ViewGroup contentView;
    private boolean showing;
    private ViewGroup buttonLayout;
    private TextView contentText;
    /**
     * These static fields are shared by all instances and read when the dialog is built or a
     * button is clicked.
     */
    private static boolean forceUpgrade;
    private static String upgradeUrl;
    private static String newVersion;
    private static boolean dialogShown;

    public UpgradeDialog(Activity activity) {
        this.activity = activity;
        this.builder =
                new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert_Pay);
        this.internalDismissListener =
                new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        if (lifecycleObserver != null) {
                            lifecycleObserver = null;
                        }
                        DialogInterface.OnDismissListener dismissListener =
                                UpgradeDialog.this.dismissListener;
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                };
    }

    /**
     * Inflates the layout once and hands it to the builder. This must happen before
     * builder.create, or the dialog is created without this view.
     */
    private ViewGroup getContentView() {
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            contentView = (ViewGroup) inflater.inflate(R.layout.dialog_base_layout, null);
            builder.setView(contentView);
        }
        return contentView;
    }

    public static void showUpgradeDialog() {
        Activity activity = null;
        if (ActivityTracker.currentActivity != null) {
            activity = ActivityTracker.currentActivity.get();
        }
        if (activity == null) {
            return;
        }
        if (dialogShown) {
            return;
        }
        if (TextUtils.isEmpty(upgradeUrl)) {
            return;
        }

        UpgradeDialog dialog = new UpgradeDialog(activity);
        dialog.builder.setOnKeyListener(new DialogKeyListener());
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("New version ").append(newVersion).append(" is found.");
        String content = contentBuilder.toString();
        // On a fresh instance contentText is always null, so this lookup also triggers the layout
        // inflation.
        if (dialog.contentText == null) {
            dialog.contentText = dialog.getContentView().findViewById(R.id.content);
        }
        dialog.contentText.setText(content);

        UpgradeDialog dialogWithButtons = dialog.addButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // With a forced upgrade the dialog stays open after the click, so the user can
                // only upgrade. The URL is read at click time, so a later setUpgradeInfo call
                // changes the target.
                if (!forceUpgrade) {
                    dialog.dismiss();
                }
                openUpgradeUrl(upgradeUrl);
                EventTracker.track("UpgradeDialog", "click", "upgrade", MessageBuilder.create("")
                        .append(forceUpgrade).toString());
            }
        });

        // A forced upgrade offers no way to cancel
        if (!forceUpgrade) {
            dialogWithButtons.addButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    EventTracker.track("UpgradeDialog", "click", "cancel", new StringBuilder().append("")
                            .append(forceUpgrade).toString());
                }
            });
        }

        // The dismiss callback installed here does nothing, so dismissal only clears
        // lifecycleObserver.
        dialogWithButtons.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {

            }
        };

        StringBuilder msgBuilder = MessageBuilder.create("Show upgrade dialog , the version = ");
        msgBuilder.append(newVersion)
                .append(",is force upgrade =").append(forceUpgrade).append(", url = ").append(upgradeUrl);
        AdLog.logDebug("GAD_Info", msgBuilder.toString());

        // Guards against showing one instance twice; a newly built instance is never showing, so
        // this does not throw here.
        if (dialogWithButtons.showing) {
            throw new IllegalStateException();
        }

        dialogWithButtons.showing = true;
        dialogWithButtons.builder.setOnDismissListener(dialogWithButtons.internalDismissListener);
        AlertDialog alertDialog = dialogWithButtons.builder.create();
        dialogWithButtons.dialog = alertDialog;
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Set only after show, so any exception from create or show leaves the next call free to
        // try again.
        dialogShown = true;
    }

    public static void setUpgradeInfo(String url, String version, boolean isForceUpgrade) {
        upgradeUrl = url;
        forceUpgrade = isForceUpgrade;
        newVersion = version;
    }

    /**
     * Returns false when there is no live activity or the URL is empty. Otherwise it starts an
     * ACTION_VIEW intent in a new task and returns false if starting throws, for example when no
     * app handles the URI.
     */
    private static boolean openUri(String url) {
        Activity activity = null;
        if (ActivityTracker.currentActivity != null) {
            activity = ActivityTracker.currentActivity.get();
        }
        if (activity == null) {
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        boolean success = false;

        GameSDKUtils.LOG.d(MessageBuilder.create("Open uri ").append(uri.toString()).toString());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    static void openUpgradeUrl(String url) {
        // The success flag from openUri is discarded.
        openUri(url);
    }

    /**
     * The first call reveals the button row and divider. Each button gets width 0 with weight 1,
     * so two buttons split the row evenly. It returns this for chaining.
     */
    public final UpgradeDialog addButton(String text, DialogInterface.OnClickListener listener) {
        if (buttonLayout == null) {
            ViewGroup contentView = getContentView();
            buttonLayout = contentView.findViewById(R.id.layout_button);
            View divider = contentView.findViewById(R.id.divider);
            buttonLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        TextView button = new TextView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        button.setLayoutParams(params);
        button.setTextSize(15);
        button.setTextColor(Color.parseColor("#FFAF00"));
        button.setGravity(Gravity.CENTER);

        buttonLayout.addView(button);
        button.setText(text);
        button.setOnClickListener(new DialogButtonClickListener(this, listener));
        return this;
    }
}
