/*
 * Chrome client that keeps the shared page-event listener; each setListener call replaces the
 * previous one.
 */
package com.transsion.gamead.view.webview;

import android.webkit.WebChromeClient;

public class H5WebChromeClient extends WebChromeClient {
    private H5WebViewEventListener listener;

    public void setListener(H5WebViewEventListener listener) {
        this.listener = listener;
    }
}
