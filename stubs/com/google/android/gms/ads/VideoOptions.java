// Stand-in for AdMob's com.google.android.gms.ads.VideoOptions.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        /**
         * The muted flag is ignored here; AdMob's builder keeps it for the video it configures.
         */
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
