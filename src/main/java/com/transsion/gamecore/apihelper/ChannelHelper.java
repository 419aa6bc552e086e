package com.transsion.gamecore.apihelper;

import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.track.TrackerChannel;

public final class ChannelHelper {

    /**
     * A channel of its own: nothing in this SDK supplies one, so there is none, and
     * GameCoreInitializer takes the manifest meta-data "game_channel".
     */
    public static String getChannel() {
        return null;
    }

    /**
     * The channel in use, reported through the tracker.
     */
    public static String getChannel(TrackerChannel tracker) {
        String channel = GameCoreInitializer.get().channel;
        tracker.target("channel").action("get").result(channel).submit();
        return channel;
    }
}
