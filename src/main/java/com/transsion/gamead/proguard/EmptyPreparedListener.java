/*
 * Supplies a MediaPlayer prepared callback that does nothing when preparation finishes.
 */
package com.transsion.gamead.proguard;

import android.media.MediaPlayer;

final class EmptyPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer player) {
    }
}
