/*
 * Drives Detail through AppCase: tapping a row starts playback, and the tests check the title,
 * artist, duration, play icon, next and back limits, seek bar and colours taken from the album
 * art, alongside the player and the foreground notification.
 */
package com.pelrolio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import device.Host;

import org.junit.Test;

import java.time.Duration;

public class DetailTest extends AppCase {

	static void click(View view) {
		view.performClick();
		Host.settle();
	}

	@Test
	public void tappingASongPlaysItAndShowsItsDetailsAndNotification() {
		Detail detail = play(3);
		assertTrue(player().isPlaying());
		assertEquals(185000, player().getDuration());
		assertEquals("morning Light", detail.titleView.getText().toString());
		assertEquals("Ana Ruiz", detail.artistView.getText().toString());
		// 185000 ms is 185 s, shown as 3 minutes and 5 seconds with no zero padding and a trailing
		// space.
		assertEquals("3:5 ", detail.durationView.getText().toString());
		Notification notification = notification();
		assertEquals("morning Light", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Daybreak", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void playButtonTogglesThePlayerItsIconAndTheNotification() {
		Detail detail = play(0);
		click(detail.play);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.play, shadowOf(detail.play.getDrawable()).getCreatedFromResId());
		// Notification action 1 is play/pause, and its icon follows the player state.
		assertEquals(android.R.drawable.ic_media_play, notification().actions[1].icon);
		click(detail.play);
		assertTrue(player().isPlaying());
		assertEquals(R.drawable.pause, shadowOf(detail.play.getDrawable()).getCreatedFromResId());
		assertEquals(android.R.drawable.ic_media_pause, notification().actions[1].icon);
	}

	@Test
	public void nextAndBackPlayTheNeighbourButNotPastTheEnds() {
		Detail detail = play(0);
		// Back on the first song leaves pos at 0, and four nexts from 0 stop at 3, the last of the
		// four songs.
		click(detail.back);
		assertEquals(0, AudioService.pos);
		for (int i = 0; i < 4; i++)
			click(detail.next);
		assertEquals(3, AudioService.pos);
		assertEquals("morning Light", detail.titleView.getText().toString());
		assertEquals(185000, player().getDuration());
		click(detail.back);
		assertEquals("echoes", detail.titleView.getText().toString());
		assertEquals(201000, player().getDuration());
		assertTrue(player().isPlaying());
	}

	@Test
	public void seekBarDragSeeksAndThePositionFollowsPlayback() {
		Detail detail = play(3);
		// Calls the listener as a user drag to 60000 ms would, then lets one second of playback
		// run.
		shadowOf(detail.seekBar).getOnSeekBarChangeListener().onProgressChanged(detail.seekBar, 60000, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int shown = detail.seekBar.getProgress();
		assertTrue(shown > 60000 && shown <= player().getCurrentPosition());
		// The position shows minutes and unpadded seconds: a progress of 61000 gives 1:1 followed
		// by a space.
		assertEquals("1:" + (shown / 1000 - 60) + " ", detail.positionView.getText().toString());
	}

	static int background(Detail detail) {
		return ((ColorDrawable) detail.rootLayout.getBackground()).getColor();
	}

	@Test
	public void albumArtCentreColoursTheScreenAndMissingArtGetsTheBundledImage() {
		Detail detail = play(2);
		// These are the same colours as SongListTest's DARK, LIGHT and IMAGE thumbnails; dark art
		// gets white text and light art gets black.
		assertEquals(0xff1a1a40, background(detail));
		assertEquals(Color.WHITE, detail.titleView.getCurrentTextColor());
		click(detail.next);
		assertEquals(0xfff0e0b0, background(detail));
		assertEquals(Color.BLACK, detail.artistView.getCurrentTextColor());
		for (int i = 0; i < 3; i++)
			click(detail.back);
		assertEquals(0xff607d8b, background(detail));
	}
}
