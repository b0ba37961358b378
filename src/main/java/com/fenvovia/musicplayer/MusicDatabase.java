package com.fenvovia.musicplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class MusicDatabase extends SQLiteOpenHelper {

	// Database Version 
	private static final int DATABASE_VERSION = 1; 

	// Database Name 
	private static final String DATABASE_NAME = "Music_Database"; 

	// Music table name 
	private static final String TABLE_Music = "Music"; 

	// Music Table Columns names 
	private static final String KEY_ID = "id"; 
	private static final String DATA = "data"; 
	private static final String ALBUM = "album"; 
	private static final String ARTIST = "artist";
	private static final String TRACK = "track";
	private static final String ALBUMID = "albumid"; 
	private static final String DURATION = "duration"; 
	private static final String ALBUMART = "albumart";  //Album art URI

	Context context;
	
	public MusicDatabase(Context context) { 
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
	} 

	// Creating Tables 
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Album id and duration are stored as TEXT, so readers must parse them back to numbers;
		// getList does this with Long.parseLong and Integer.parseInt.
		String CREATE_MUSIC_TABLE = "CREATE TABLE " + TABLE_Music + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + DATA + " TEXT,"
				+ ALBUM + " TEXT," + ARTIST + " TEXT," + TRACK + " TEXT,"
				+ ALBUMID + " TEXT," + DURATION + " TEXT,"
				+ ALBUMART + " TEXT" + ")";
		db.execSQL(CREATE_MUSIC_TABLE); 
	}

	// Upgrading database 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		// Drop older table if existed 
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Music); 

		// Create tables again 
		onCreate(db); 
	}

	 /**
	  * Opens and closes a writable connection per row, so inserting a long list repeats this once
	  * per track. Throws if the art URI or data file was never set.
	  */
	 void addData(AudioFile af) { 
		SQLiteDatabase db = this.getWritableDatabase(); 
		
		ContentValues values = new ContentValues();
		values.put(DATA, af.getData().getPath());
		values.put(ALBUM, af.getAlbum());
		values.put(ARTIST, af.getArtist());
		values.put(TRACK,af.getTrack());
		values.put(ALBUMID, af.getAlbumID()+"");
		values.put(DURATION,af.getDuration()+"");
		// A null art URI would fail here, so every AudioFile stored must carry one.
		values.put(ALBUMART, af.getArtURI().toString());
		
		// Inserting Row 
		db.insert(TABLE_Music, null, values);
		
		db.close(); // Closing database connection 
	}

	 /**
	     * get list of all media objects; if any stored file no longer
	     * exists, the database is deleted and an empty list is returned
	     * 
	     * @return List of media objects
	     */
	    public ArrayList<AudioFile> getList() {
	        ArrayList<AudioFile> afl = new ArrayList<AudioFile>();
	 
	        // Select All Query
	        String selectQuery = "SELECT  * FROM " + TABLE_Music;
	 
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	 
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	  // Column 1 is data because onCreate declares the id column first; reordering
	            	  // columns breaks every index in this loop.
	            	  File file = new File(cursor.getString(1));
		                if(file.exists()){
		                 	AudioFile af= new AudioFile();
		 	                af.setData(cursor.getString(1));
		 	                af.setAlbum(cursor.getString(2));
		 	                af.setArtist(cursor.getString(3));
		 	                af.setTrack(cursor.getString(4));
		 	                // Fails with NumberFormatException if the stored text is not a number.
		 	                af.setAlbumID(Long.parseLong(cursor.getString(5)));
		 	                af.setDuration(Integer.parseInt(cursor.getString(6)));
		 	                af.setArtURI(Uri.parse(cursor.getString(7)));
		 	                
		 	                // adding to the list
		                    afl.add(af);
		                }else
		                {
		                	// One missing file wipes the whole database and discards rows already
		                	// collected, so callers get an empty list and must rebuild from the
		                	// media store.
		                	afl.clear();
		                	// The cursor and connection are closed before the database file is
		                	// deleted.
		                	cursor.close();
		                	db.close();
		                	context.deleteDatabase(DATABASE_NAME);
		                	return afl;
		                }
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        db.close();
	        // return media list
	        return afl;
	    }

}
