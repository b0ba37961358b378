/*
 * Finds music through the media store, caches the list in MusicDatabase and a static list, and
 * plays tracks with a MediaPlayer. getAllAudioFile tries the static list, then the database, then
 * a fresh scan that it stores and reads back. refreshList and getRefreshList rebuild the database
 * from a scan. play swaps in a new MediaPlayer on each call and forwards its events to the
 * listeners set at that moment.
 */
package com.fenvovia.musicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MusicPlayer {

	MediaPlayer mp = null;
	Context ctx;
	int play = 0;
	Cursor cursor;
	/**
	 * Static, so every MusicPlayer instance shares it; once it is non-empty, getAllAudioFile
	 * returns it without reading the database.
	 */
	static ArrayList<AudioFile> temp = new ArrayList<AudioFile>();
	private MusicMediaPreparedListener ml;
	private MusicMediaCompletionListener mcl;

	public MusicPlayer(Context ctx) {
		this.ctx = ctx;
		mp = new MediaPlayer();
	}

	/**
	 * Builds one AudioFile for each media-store row flagged IS_MUSIC whose file still exists on
	 * disk.
	 */
	private ArrayList<AudioFile> getPlayList() {

		ArrayList<AudioFile> songsList = new ArrayList<AudioFile>();
		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] cursor_cols = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.DURATION };

		String where = android.provider.MediaStore.Audio.Media.IS_MUSIC + "=1";

		Cursor cursor = ctx.getContentResolver().query(musicUri, cursor_cols, where,
				null, null);

		while (cursor.moveToNext()) {
			String artist = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			String album = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
			String track = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			String data = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			long albumid = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
			int dur = cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

			Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");
			Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumid);

			AudioFile audioListModel = new AudioFile();
			audioListModel.setArtist(artist);
			audioListModel.setAlbum(album);
			audioListModel.setTrack(track);
			audioListModel.setData(data);
			audioListModel.setAlbumID(albumid);
			audioListModel.setDuration(dur);
			audioListModel.setArtURI(albumArtUri);
			// A file that is gone is left out, as getList wipes the database for it.
			if (new File(data).exists())
				songsList.add(audioListModel);
		}
		cursor.close();

		return songsList;

	}

	public void refreshList() {
		// Replaces the stored rows, as getRefreshList does.
		ctx.deleteDatabase("Music_Database");
		insertDB(getPlayList());
	}

	private void insertDB(ArrayList<AudioFile> afl) {

		MusicDatabase mdb = new MusicDatabase(ctx);
		for (int i = 0; i < afl.size(); i++) {
			mdb.addData(afl.get(i));
		}

	}

	/*
	 * List of data
	 */
	public ArrayList<AudioFile> getAllAudioFile() {

		ArrayList<AudioFile> songsList = new ArrayList<AudioFile>();

		if (temp.size() > 0) {
			Log.d("from temp", "tempp");
			return temp; // if temp has data return the data

		} else {
			// else check database
			if (new MusicDatabase(ctx).getList().size() > 0) {
				Log.d("from db", "dbbb");
				// temp is set to the still-empty songsList, so the next call also misses temp and
				// reads the database again.
				temp = songsList;
				// getList runs a second time here, and each run deletes the database and returns
				// empty if any stored path has disappeared.
				return new MusicDatabase(ctx).getList(); // if database has data
			} else {
				Log.d("from directry", "dirrr");
				songsList = getPlayList(); // else take from directory
				Log.d("1st list", songsList.size() + "");
				insertDB(songsList);
				songsList = new MusicDatabase(ctx).getList();
				Log.d("2nd list", songsList.size() + "");
				temp = songsList;
				return songsList; // now the list is from database .
			}
		}

	}

	public ArrayList<AudioFile> getRefreshList() {

		ArrayList<AudioFile> songsList = getPlayList(); // take from directory
		Log.d("1st list", songsList.size() + "");

		ctx.deleteDatabase("Music_Database");
		insertDB(songsList);
		songsList = new MusicDatabase(ctx).getList();
		Log.d("2nd list", songsList.size() + "");
		// This method always rescans and overwrites temp, so later getAllAudioFile calls return
		// this list.
		temp = songsList;// now the list is from database .

		return songsList;

	}

	public MediaPlayer getMediaPlayer() {
		return mp;
	}

	public void play(AudioFile af) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {

		// The old player is released and replaced, so a reference taken earlier from
		// getMediaPlayer points at a released player.
		mp.stop();
		mp.reset();
		mp.release();
		mp = new MediaPlayer();
		mp.setDataSource(af.getData().getPath());
		// prepare() blocks until the file is ready, and the listeners below are attached only
		// after it returns.
		mp.prepare();
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				if (ml != null) {
					ml.onPrepare(mp);
				}
				mp.start();
			}

		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				if (mcl != null) {

					// Passes the field, which holds the player from the latest play call, rather
					// than the callback's argument.
					mcl.onCompleted(MusicPlayer.this.mp);

				}

			}
		});

	}

	public void setMediaPrepareListener(MusicMediaPreparedListener ml) {
		this.ml = ml;
	}

	public void setMediaCompletionListener(MusicMediaCompletionListener mcl) {
		this.mcl = mcl;
	}

	boolean pauseMedia() {

		if (this.mp != null)
			mp.pause();

		// Returns true even when mp is null; stopMedia does the same.
		return true;

	}

	boolean stopMedia() {
		if (this.mp != null)
		
			mp.stop();
		return true;
	}

}
