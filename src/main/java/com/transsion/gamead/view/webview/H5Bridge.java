/*
 * Holds the types exposed to page scripts; CommonBridge keeps an application-facing context plus a
 * logic listener and a UI listener, each settable separately.
 */
package com.transsion.gamead.view.webview;

import android.content.Context;

/**
 * The objects that H5WebView exposes to page scripts as "commonBridge" and "activityBridge".
 */
public class H5Bridge {

    public static class CommonBridge {
        private final Context context;
        /**
         * Null until setListener is called; each later call replaces the earlier listener rather
         * than adding one.
         */
        private Listener listener;
        private UIListener uiListener;

        public CommonBridge(Context context) {
            this.context = context;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public void setUiListener(UIListener uiListener) {
            this.uiListener = uiListener;
        }

        public interface Listener {
        }

        public interface UIListener {
        }
    }

    public static class H5ActivityBridge {
    }
}
