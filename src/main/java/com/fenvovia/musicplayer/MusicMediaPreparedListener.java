/*
 * Callback that MusicPlayer invokes from a player's prepared event, just before starting playback.
 */
package com.fenvovia.musicplayer;

import android.media.MediaPlayer;

public interface MusicMediaPreparedListener {

	void onPrepare(MediaPlayer mp);

}
