/*
 * Checks the list MainActivity shows after launch and after a menu refresh, comparing each row's
 * title, artist and one thumbnail pixel with the sample songs.
 */
package com.pelrolio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import device.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SongListTest extends AppCase {

	/**
	 * These are the Integer.toHexString forms of the pixel colour for the bundled image, dark art
	 * and light art.
	 */
	static final String IMAGE = "ff607d8b", DARK = "ff1a1a40", LIGHT = "fff0e0b0";

	/** Each row as the list shows it: title, artist and its thumbnail's colour. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row each time, so no row is
			// reused.
			View row = list.getAdapter().getView(i, null, list);
			BitmapDrawable thumb = (BitmapDrawable) ((ImageView) row.findViewById(R.id.thumb)).getDrawable();
			rows.add(((TextView) row.findViewById(R.id.track)).getText() + " - "
					+ ((TextView) row.findViewById(R.id.artist)).getText() + " "
					+ Integer.toHexString(thumb.getBitmap().getPixel(30, 30)));
		}
		return rows;
	}

	@Test
	public void listsOnlyMusicSortedByTitleWithArtistsAndThumbnails() {
		ListView list = (ListView) launch().findViewById(R.id.list);
		// Launching MainActivity also starts AudioService.
		assertNotNull(Host.service(AudioService.class));
		assertEquals(Arrays.asList("Anthem - Lumen " + IMAGE, "Blue River - The Tides " + DARK,
				"echoes - Kai Moreno " + DARK, "morning Light - Ana Ruiz " + LIGHT), rows(list));
	}

	@Test
	public void refreshShowsANewSongWithItsOwnThumbnail() {
		MainActivity main = launch();
		Host.addSong("stubs/songs/ring.wav", "Bell", "Chimes", "Bells", 5, 3000, true, "stubs/art/light.png");
		shadowOf(main).clickMenuItem(R.id.refresh);
		Host.settle();
		// Bell lands second by title with the light art, and the rows after it keep their own
		// thumbnails, so pics is rebuilt in step with list.
		assertEquals(Arrays.asList("Anthem - Lumen " + IMAGE, "Bell - Chimes " + LIGHT,
				"Blue River - The Tides " + DARK, "echoes - Kai Moreno " + DARK,
				"morning Light - Ana Ruiz " + LIGHT), rows((ListView) main.findViewById(R.id.list)));
	}
}
