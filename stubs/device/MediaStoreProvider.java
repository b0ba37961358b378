package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the device's media store, the provider of the authority "media": audio rows
 * (_id, artist, album, title, _data, album_id, duration, is_music and album_art, the path of an
 * image file) kept in SQLite, and each album's art served as
 * content://media/external/audio/albumart/&lt;album_id&gt;.
 */
public class MediaStoreProvider extends ContentProvider {

	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, artist TEXT, album TEXT, title TEXT,"
				+ " _data TEXT, album_id INTEGER, duration INTEGER, is_music INTEGER, album_art TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The URI is ignored, so every query reads the one audio table, unlike the device's media
		// store.
		return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
	}

	/** Opens an album's art file; like a device, throws where the album has none. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor art = db.rawQuery("SELECT album_art FROM audio WHERE album_id = ? AND album_art IS NOT NULL",
				new String[] { uri.getLastPathSegment() });
		try {
			if (!uri.getPath().startsWith("/external/audio/albumart/") || !art.moveToFirst())
				throw new FileNotFoundException("No album art for " + uri);
			return ParcelFileDescriptor.open(new File(art.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
		} finally {
			art.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("audio", selection, selectionArgs);
	}
}
