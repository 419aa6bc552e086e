// Stand-in for Hisavana's com.hisavana.common.bean.TAdRequestBody: carries the ad listener.
package com.hisavana.common.bean;

import com.hisavana.common.interfacz.TAdListener;

public class TAdRequestBody {
    private TAdListener listener;

    public TAdListener getAdListener() {
        return listener;
    }

    public void setAdListener(TAdListener listener) {
        this.listener = listener;
    }

    public static class AdRequestBodyBuild {
        private final TAdRequestBody body = new TAdRequestBody();

        public AdRequestBodyBuild setAdListener(TAdListener listener) {
            body.listener = listener;
            return this;
        }

        public TAdRequestBody build() {
            return body;
        }
    }
}
