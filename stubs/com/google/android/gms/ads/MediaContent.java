// Stand-in for AdMob's com.google.android.gms.ads.MediaContent.
package com.google.android.gms.ads;

public class MediaContent {
    public VideoController getVideoController() {
        // Gives a new VideoController on each call, and that controller's hasVideoContent is
        // always false in these stubs, while AdMob's reports whether the ad has video.
        return new VideoController();
    }
}
