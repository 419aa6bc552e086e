/*
 * A WebView whose constructors all run the same setup. It enables JavaScript, DOM storage,
 * databases, automatic popups and multiple windows, and appends a tag to the user agent. It
 * installs its own view and chrome clients, and on Lollipop and later it accepts third-party
 * cookies and registers itself with the Mobile Ads SDK. Callers must call addJsInterface before
 * the bridge listener setters, because those setters do nothing while the bridge is still null.
 */
package com.transsion.gamead.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.transsion.gamead.proguard.MainTaskRunner;

public class H5WebView extends WebView {

    /**
     * Created lazily by addJsInterface and reused when that method runs again.
     */
    private H5Bridge.CommonBridge commonBridge;

    private H5WebViewClient client;

    private H5WebChromeClient chromeClient;

    public H5WebView(@NonNull Context context) {
        super(context);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure subresources load inside secure pages, as
            // modern browsers do, instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        // The suffix is appended with no separator, so it joins the last token of the default user
        // agent string.
        String userAgent = webSettings.getUserAgentString() + "GameSDK";
        webSettings.setUserAgentString(userAgent);
        client  = new H5WebViewClient();
        setWebViewClient(client);

        chromeClient = new H5WebChromeClient();
        setWebChromeClient(chromeClient);
        // Third-party cookie control and WebView registration sit behind the API 21 check because
        // setAcceptThirdPartyCookies was added at that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            MobileAds.registerWebView(this);
        }
    }

    /**
     * 注册js桥
     */
    public void addJsInterface() {
        if(commonBridge == null){
            commonBridge = new H5Bridge.CommonBridge(getContext());
        }
        // Injected objects only become visible to page scripts after the next page load, so this
        // must run before loadUrl.
        addJavascriptInterface(commonBridge, "commonBridge");
        // The shared bridge is reused, but each call creates a new activity bridge object.
        addJavascriptInterface(new H5Bridge.H5ActivityBridge(), "activityBridge");
    }

    /**
     * 设置js桥监听
     * @param listener
     */
    public void setCommonBridgeListener(H5Bridge.CommonBridge.Listener listener){
        if (commonBridge != null){
            commonBridge.setListener(listener);
        }
    }

    /**
     *  设置ui监听
     * @param listener
     */
    public void setCommonBridgeUIListener(H5Bridge.CommonBridge.UIListener listener){
        if (commonBridge != null){
            // The null check happens on the caller's thread, but the listener itself is assigned
            // on the main thread through MainTaskRunner.
            MainTaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    commonBridge.setUiListener(listener);
                }
            });
        }
    }

    public void setEventListener(H5WebViewEventListener listener) {
        // Both clients are created in init, so after construction one listener reaches both the
        // page-loading and the chrome callbacks.
        if (client != null) {
            client.setListener(listener);
        }
        if (chromeClient != null) {
            chromeClient.setListener(listener);
        }
    }

    public H5WebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public H5WebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
