/*
 * Checks how MusicPlayer reuses an earlier load: adding a song to the media store doesn't change
 * what a fresh MusicPlayer returns, while deleting the file of a listed song makes it read the
 * store again.
 */
package com.fenvovia.musicplayer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.MediaStore;

import device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class LibraryCacheTest {

	/** The titles that a new process's MusicPlayer loads. */
	static TreeSet<String> load() {
		// Emptying the static list makes each call start as a new process would.
		MusicPlayer.temp = new ArrayList<AudioFile>();
		TreeSet<String> titles = new TreeSet<String>();
		for (AudioFile song : new MusicPlayer(RuntimeEnvironment.getApplication()).getAllAudioFile())
			titles.add(song.getTrack());
		return titles;
	}

	@Test
	public void loadsFromTheDatabaseUntilAStoredFileIsGoneThenScansAgain() throws Exception {
		Host.start();
		Host.addSongs("stubs/songs.tsv");
		File gone = File.createTempFile("gone", ".wav");
		Host.addSong(gone.getPath(), "Gone", "Nobody", "Lost", 9, 1000, true, null);
		TreeSet<String> first = load();
		// TreeSet orders by String.compareTo, so the capital G of Gone sorts before the lowercase
		// echoes.
		assertEquals("[Anthem, Blue River, Gone, echoes, morning Light]", first.toString());

		Host.addSong("stubs/songs/ring.wav", "Bell", "Chimes", "Bells", 5, 3000, true, null);
		assertEquals(first, load());

		gone.delete();
		// Once the file is gone, the new load picks up Bell and drops Gone, even though Gone's row
		// is still in the store.
		assertEquals("[Anthem, Bell, Blue River, echoes, morning Light]", load().toString());
		Context app = RuntimeEnvironment.getApplication();
		app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?",
				new String[] { gone.getPath() });
		assertEquals("[Anthem, Bell, Blue River, echoes, morning Light]", load().toString());
	}
}
