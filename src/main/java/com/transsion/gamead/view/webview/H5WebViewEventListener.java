package com.transsion.gamead.view.webview;

/**
 * Page events of H5WebView, shared by its WebViewClient and WebChromeClient.
 */
public interface H5WebViewEventListener {
}
