package com.transsion.gamead.proguard;

import com.google.android.gms.ads.VideoController;

/** Video callbacks of a native ad; nothing reads them. */
final class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
}
