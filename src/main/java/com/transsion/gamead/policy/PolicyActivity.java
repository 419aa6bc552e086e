/*
 * Opens a full-screen WebView showing the privacy policy page, titles it, offers an up arrow to
 * leave, and records a privacy "read" event each time it is created.
 */
package com.transsion.gamead.policy;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.EventTracker;

/**
 * Activity to display privacy policy by webview.
 **/
public class PolicyActivity extends Activity {
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.logDebug("GAD_Info", "Create Policy Activity.");
        WebView webView = new WebView(this);
        setContentView(webView);
        ActionBar actionBar = getActionBar();
        // The action bar can be null when the theme provides none; the up arrow is then skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("User Privacy Policy");
        webView.loadUrl("https://www.policy-host.example/static/h5sdk_policy/en.html");
        // Tracked on every create, so recreating the activity records another read.
        EventTracker.track("privacy", "read", "", "");
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow only closes this activity; other items go straight to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
