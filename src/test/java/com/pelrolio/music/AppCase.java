package com.pelrolio.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.fenvovia.musicplayer.AudioFile;
import com.fenvovia.musicplayer.MusicPlayer;

import device.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * Runs the app on the sample songs of stubs/songs.tsv, which it lists as: 0 Anthem (no art),
 * 1 Blue River (dark art), 2 echoes (dark art), 3 morning Light (light art, 185000 ms).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	@Before
	public void freshStart() throws Exception {
		// The statics outlive a test as they outlive a service; a new process starts them so.
		AudioService.list.clear();
		AudioService.pics.clear();
		AudioService.isPlaying = false;
		AudioService.pos = 0;
		AudioService.destroy = false;
		// MusicPlayer's static temp is reset too, as a new process would have it.
		ReflectionHelpers.setStaticField(MusicPlayer.class, "temp", new ArrayList<AudioFile>());
		Host.start();
		Host.addSongs("stubs/songs.tsv");
	}

	MainActivity launch() {
		Host.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
		return Host.activity(MainActivity.class);
	}

	/** Launches the app and taps a song in its list. */
	Detail play(int row) {
		ListView list = (ListView) launch().findViewById(R.id.list);
		shadowOf(list).performItemClick(row);
		// The click only records Detail's start; settle builds it.
		Host.settle();
		return Host.activity(Detail.class);
	}

	MediaPlayer player() {
		// Read afresh each time, as a song change may replace the player.
		return AudioService.mup.getMediaPlayer();
	}

	Notification notification() {
		// The one most recently given to startForeground, so it reflects the latest update.
		return shadowOf(Host.service(AudioService.class)).getLastForegroundNotification();
	}
}
