package com.transsion.gamecore.apihelper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.transsion.core.CoreUtil;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.track.TrackerChannel;

public final class ChannelHelper {

    /**
     * The channel the game-info provider holds for this package; null when it has none or is
     * not installed.
     */
    public static String getChannel() {
        Context context = CoreUtil.getContext();
        try (Cursor c = context.getContentResolver().query(
                Uri.parse("content://com.statistics.tg.GameInfoProvider/channel"), new String[]{"channel"},
                "packageName=?", new String[]{context.getPackageName()}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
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
