// Stand-in for Hisavana's com.hisavana.mediation.ad.TSplashView (the view a splash ad is shown in).
package com.hisavana.mediation.ad;

import android.content.Context;
import android.widget.FrameLayout;

public class TSplashView extends FrameLayout {
    public TSplashView(Context context) {
        super(context);
    }
}
