/*
 * Page-loading client keeping the shared page-event listener; each setListener call replaces the
 * previous one.
 */
package com.transsion.gamead.view.webview;

import android.webkit.WebViewClient;

public class H5WebViewClient extends WebViewClient {
    private H5WebViewEventListener listener;

    public void setListener(H5WebViewEventListener listener) {
        this.listener = listener;
    }
}
