// Stand-in for the maker's GSLB library (com.transsion.gslb): resolves nothing and reports init
// done at once.
package com.transsion.gslb;

import android.content.Context;

import java.util.Arrays;

public final class GslbSdk {

    public interface InitListener {
        void onInitSuccess();

        void onInitFail();
    }

    public static void init(Context context, String[] hosts, InitListener listener) {
        System.out.println("GslbSdk.init " + Arrays.toString(hosts));
        listener.onInitSuccess();
    }
}
