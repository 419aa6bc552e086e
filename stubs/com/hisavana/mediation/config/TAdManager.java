// Stand-in for Hisavana's com.hisavana.mediation.config.TAdManager: init calls back cloud-complete (0, or an error for an empty app id).
package com.hisavana.mediation.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TAdManager {
    public static void init(Context context, AdConfigBuilder config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.listener != null) {
                boolean ok = !TextUtils.isEmpty(config.appId);
                config.listener.onCloudComplete(ok ? 0 : -1, ok ? "" : "Empty app id.");
            }
        });
    }

    public interface OnCloudCompleteListener {
        void onCloudComplete(int code, String message);
    }

    public static class AdConfigBuilder {
        String appId;
        OnCloudCompleteListener listener;

        public AdConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfigBuilder testDevice(boolean testDevice) {
            return this;
        }

        public AdConfigBuilder setDebug(boolean debug) {
            return this;
        }

        public AdConfigBuilder setCloudCompleteListener(OnCloudCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        // The stand-in passes the builder itself to init.
        public AdConfigBuilder build() {
            return this;
        }
    }
}
