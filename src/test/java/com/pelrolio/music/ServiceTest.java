/*
 * Checks AudioService from outside: notification actions, song completion, the notification's
 * content tap, phone calls, play and pause broadcasts, a sticky restart, a refresh that shortens
 * the list and a stop. Each step sends its intent or broadcast and then calls Host.settle, so the
 * started service, activities and looper work finish before the asserts read the player,
 * AudioService.pos or the views.
 */
package com.pelrolio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import device.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

public class ServiceTest extends AppCase {

	/**
	 * Indexes into the notification's actions array, in the order the tests find them there.
	 */
	static final int PREVIOUS = 0, PLAY = 1, NEXT = 2;

	void send(PendingIntent intent) throws Exception {
		// Sending only records the start; the delivery to onStartCommand or an activity happens in
		// settle.
		intent.send();
		Host.settle();
	}

	void tap(int action) throws Exception {
		send(notification().actions[action].actionIntent);
	}

	static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		Host.settle();
	}

	static void closeDetail() {
		Host.activity(Detail.class).finish();
		Host.settle();
	}

	static void playFor(int seconds) {
		// Advancing the main looper's clock lets the shadow player reach the end of a song, and
		// its completion handling then runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Host.settle();
	}

	@Test
	public void notificationActionsMoveDetailWhenOpenAndTheServiceWhenClosed() throws Exception {
		Detail detail = play(1);
		tap(PLAY);
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.play, shadowOf(detail.play.getDrawable()).getCreatedFromResId());
		tap(NEXT);
		assertEquals("echoes", detail.titleView.getText().toString());
		assertTrue(player().isPlaying());
		tap(PREVIOUS);
		assertEquals("Blue River", detail.titleView.getText().toString());

		// With Detail closed, the service handles NEXT itself: from Blue River at 1 it moves to
		// echoes at 2, which is 201000 ms long.
		closeDetail();
		tap(NEXT);
		assertEquals(2, AudioService.pos);
		assertEquals(201000, player().getDuration());
		assertTrue(player().isPlaying());
		tap(PLAY);
		assertFalse(player().isPlaying());
		assertEquals(android.R.drawable.ic_media_play, notification().actions[PLAY].icon);
		tap(PLAY);
		assertTrue(player().isPlaying());
		tap(PREVIOUS);
		assertEquals("Blue River", notification().extras.getCharSequence("android.title").toString());
		assertEquals(242000, player().getDuration());
	}

	@Test
	public void aFinishedSongPlaysTheNextOneUntilTheLast() {
		Detail detail = play(1);
		// Blue River is 242000 ms long, so 242 s ends it and playback moves on.
		playFor(242);
		assertEquals("echoes", detail.titleView.getText().toString());
		assertTrue(player().isPlaying());

		closeDetail();
		playFor(201);
		assertEquals(3, AudioService.pos);
		assertEquals(185000, player().getDuration());
		assertTrue(player().isPlaying());
		// morning Light is the last song, so its end leaves pos at 3 and the player stopped.
		playFor(185);
		assertEquals(3, AudioService.pos);
		assertFalse(player().isPlaying());
	}

	@Test
	public void notificationTapShowsThePlayingSongWithoutRestartingIt() throws Exception {
		Detail detail = play(2);
		playFor(10);
		MediaPlayer playing = player();
		closeDetail();
		send(notification().contentIntent);
		Detail shown = Host.activity(Detail.class);
		assertNotSame(detail, shown);
		assertEquals("echoes", shown.titleView.getText().toString());
		assertEquals(R.drawable.pause, shadowOf(shown.play.getDrawable()).getCreatedFromResId());
		// The same MediaPlayer and a position past 10000 ms show that the tap reopened Detail
		// without starting the song again.
		assertSame(playing, player());
		assertTrue(player().isPlaying());
		assertTrue(player().getCurrentPosition() >= 10000);
	}

	/** A call's state changes, and the system broadcasts PHONE_STATE, as it does on each change. */
	static void call(int state) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setCallState(state);
		broadcast("android.intent.action.PHONE_STATE");
	}

	@Test
	public void callsPauseAndResumeButLeaveAUserPauseAlone() {
		Detail detail = play(0);
		for (int calls = 0; calls < 2; calls++) {
			call(TelephonyManager.CALL_STATE_RINGING);
			assertFalse(player().isPlaying());
			call(TelephonyManager.CALL_STATE_OFFHOOK);
			assertFalse(player().isPlaying());
			call(TelephonyManager.CALL_STATE_IDLE);
			assertTrue(player().isPlaying());
		}

		DetailTest.click(detail.play);
		// After the user's own pause, the end of a call must not start playback.
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(player().isPlaying());

		DetailTest.click(detail.play);
		// The user resumes first, so this checks that an outgoing call alone pauses.
		broadcast("android.intent.action.NEW_OUTGOING_CALL");
		assertFalse(player().isPlaying());
	}

	@Test
	public void playAndPauseBroadcastsDriveThePlayer() {
		play(0);
		broadcast("pause");
		assertFalse(player().isPlaying());
		broadcast("play");
		assertTrue(player().isPlaying());
	}

	@Test
	public void aStickyRestartWithNoIntentKeepsTheServiceRunning() {
		launch();
		// A sticky restart delivers a null intent; startId 2 follows the launch's own start, which
		// took 1.
		assertEquals(Service.START_STICKY, Host.service(AudioService.class).onStartCommand(null, 0, 2));
	}

	@Test
	public void refreshToAShorterListKeepsTheNotificationWorking() throws Exception {
		play(3);
		closeDetail();
		RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				"title = ? or title = ?", new String[] { "echoes", "Anthem" });
		shadowOf(Host.activity(MainActivity.class)).clickMenuItem(R.id.refresh);
		Host.settle();
		tap(NEXT);
		assertEquals("morning Light", notification().extras.getCharSequence("android.title").toString());
	}

	@Test
	public void stopForegroundStopsTheServiceAndItsPlayer() {
		play(0);
		Application app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(app, AudioService.class).setAction(Constants.ACTION.STOPFOREGROUND_ACTION));
		Host.settle();
		// The service stopped itself, so settle destroyed it and Host no longer returns it;
		// player() still works through the static AudioService.mup.
		assertNull(Host.service(AudioService.class));
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player()).getState());
		assertFalse(AudioService.isPlaying);
	}
}
