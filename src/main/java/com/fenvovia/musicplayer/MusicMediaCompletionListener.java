/*
 * Callback that MusicPlayer invokes, with its current MediaPlayer, when a track finishes.
 */
package com.fenvovia.musicplayer;

import android.media.MediaPlayer;

public interface MusicMediaCompletionListener {

	void onCompleted(MediaPlayer mp);

}
