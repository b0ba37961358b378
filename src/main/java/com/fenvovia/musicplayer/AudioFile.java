package com.fenvovia.musicplayer;

import android.net.Uri;

import java.io.File;

/**
 * Plain holder for one track's metadata; setters are protected so only classes in this package
 * fill it in, while getters are public.
 */
public class AudioFile {
   
    private int id=0;
    /**
     * Stays null until setData is called, so getData can return null on a fresh instance.
     */
    private File data = null;
    private String album = "";
    private String artist = "";
    private String track = "";
    private long albumid=0;
    private int duration =0;
    private Uri arturi=null;

    /**
     * @param d the path of the audio file
     */
    protected void setData(String d) {
        // Wraps the path in a File without checking that it exists; existence is tested later when
        // rows are read back.
        this.data = new File(d);
    }
    protected void setArtURI(Uri uri)
    {
    	this.arturi=uri;
    }
    public Uri getArtURI()
    {
    	return this.arturi;
    }

    /**
     * @param album the album to set
     */
    protected void setAlbum(String album) {
        this.album = album;
    }

    /**
     * @param artist the artist to set
     */
    protected void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * @param track the track to set
     */
    protected void setTrack(String track) {
        this.track = track;
    }

    /**
     * @param id the albumid to set
     */
    protected void setAlbumID(long id) {
        this.albumid = id;
    }

    /**
     * @param duration the duration to set
     */
    protected void setDuration(int duration) {
        this.duration = duration;
    }
    
    public String getAlbum() {
        return this.album;
    }
    
    public File getData() {
        return this.data;
    }
    
    public String getArtist() {
        return this.artist;
    }
    
    
    /**
     * @return the track
     */
    public String getTrack() {
        return this.track;
    }

    /**
     * @return the albumid
     */
    public long getAlbumID() {
        return this.albumid;
    }

    /**
     * @return the duration
     */
    public int getDuration() {
        return this.duration;
    }
}
