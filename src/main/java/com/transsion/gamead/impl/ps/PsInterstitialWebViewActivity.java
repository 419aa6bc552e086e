/*
 * Shows a web page in a full-screen H5WebView built in code, loading the URL passed as the link
 * string extra of the starting intent.
 */
package com.transsion.gamead.impl.ps;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.transsion.gamead.view.webview.H5WebView;

/**
 * Opens the offline ad's "link" extra in an in-app web view (openType 3).
 */
public class PsInterstitialWebViewActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5WebView webView = new H5WebView(this);
        setContentView(webView);
        String link = getIntent().getStringExtra("link");
        // Without the extra the view is still shown but stays empty, since nothing is loaded.
        if (link != null) {
            webView.loadUrl(link);
        }
    }
}
