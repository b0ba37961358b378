/*
 * Runs playback as an Android foreground service and keeps the song list, thumbnails and current
 * position in static fields that other classes read and change. onCreate registers a receiver for
 * play, pause and phone events, creates the MusicPlayer and starts LoadSongs to fill list and pics
 * off the main thread. onStartCommand rebuilds the notification's pending intents on each start
 * and handles the previous, play and next buttons: when destroy is true the service plays tracks
 * through mup itself, otherwise it only broadcasts prevS, ppS or nextS. The static methods next,
 * state and dorefresh use as and ctx, which onCreate sets, and the pending intents that
 * onStartCommand sets, so the service must be created and started before they are called.
 */
package com.pelrolio.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenvovia.musicplayer.AudioFile;
import com.fenvovia.musicplayer.MusicMediaCompletionListener;
import com.fenvovia.musicplayer.MusicMediaPreparedListener;
import com.fenvovia.musicplayer.MusicPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AudioService extends Service{
	/**
	 * Songs sorted by upper-cased track title; pos indexes this list, and pics holds the thumbnail
	 * of each song at the same index.
	 */
	public static ArrayList<AudioFile> list = new ArrayList<AudioFile>();
	
	public static ArrayList<Bitmap> pics =new ArrayList<Bitmap>();
	
	/**
	 * Set true by the prepared listener once any track has been prepared and false in onDestroy;
	 * the play action and the call listener use it to tell whether a track has been loaded yet.
	 */
	public static boolean isPlaying =false;
	public static int pos= 0;
	
	public static int Textcolor =0,color =0;
	
	/**
	 * When true, the service loads tracks itself on previous, play, next and track completion;
	 * when false it leaves the change to whoever receives its broadcasts.
	 */
	public static boolean destroy =false;
	
	/**
	 * The running instance, set in onCreate; the static methods use it to call startForeground and
	 * to create a LoadSongs.
	 */
	static AudioService as =null;
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Bound clients get the binder of mMessenger, whose IncomingHandler passes each message on
		// to the default Handler handling only.
		return mMessenger.getBinder();
	}
	
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	
	public static MusicPlayer mup=null;
	
	static Notification notification =null;
	
	/**
	 * Made anew in every onStartCommand and attached to every notification this class builds, so a
	 * notification built before the first start has null actions.
	 */
	static PendingIntent pendingIntent,ppreviousIntent,pplayIntent,pnextIntent,cCloseIntent;
	
	/**
	 * Base context from onCreate, used by the static methods for the content resolver, resources
	 * and broadcasts.
	 */
	static Context ctx;
	
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		as =this;
		
		ctx = getBaseContext();
		
		// play and pause are app-defined actions; the two phone actions let the receiver pause
		// playback for calls.
		IntentFilter filterSend = new IntentFilter();
		filterSend.addAction("play");
		filterSend.addAction("pause");
		filterSend.addAction("android.intent.action.PHONE_STATE");
		filterSend.addAction("android.intent.action.NEW_OUTGOING_CALL");
		registerReceiver(audior, filterSend);
		
		list.clear();
		pics.clear();
		
		// mup must exist before LoadSongs starts, because its background work reads the audio
		// files from it.
		mup = new MusicPlayer(getBaseContext());
		
		ArrayList<AudioFile> temp = mup.getAllAudioFile();
		Collections.sort(temp, new Comparator<AudioFile>() {
		
		
		@Override
        public int compare(AudioFile lhs, AudioFile rhs) {
            return lhs.getTrack().toUpperCase().compareTo(rhs.getTrack().toUpperCase());
        }
    });
		
		// list and pics are filled when the background load finishes; until then, list.get(pos)
		// elsewhere can fail on an empty list.
		new LoadSongs(ctx).execute();
		// Once a track is prepared, the play action toggles pause and start instead of loading the
		// track at pos again.
		mup.setMediaPrepareListener(new MusicMediaPreparedListener() {

            @Override
            public void onPrepare(MediaPlayer mp) {
                
                isPlaying = true;
            }
        });
		
		// When a track ends, moves to the next song if there is one, then always reposts the
		// notification for pos.
		mup.setMediaCompletionListener(new MusicMediaCompletionListener() {
					
					@Override
					public void onCompleted(MediaPlayer mp) {
						
						int playres =android.R.drawable.ic_media_play;
						
						// stop goes out before next, so receivers can reset before they learn the
						// new position.
						sendBroadcast(new Intent("stop"));
						
						// With 3 songs, pos 1 moves to 2; at pos 2 the test 2 < 2 fails, pos stays
						// and the button keeps the play icon.
						if(pos < list.size() -1)
						{
							pos++;
							
							playres =android.R.drawable.ic_media_pause;
						mup.getMediaPlayer().start();
							
						
							// The new index travels in the pos extra and is sent whether or not
							// the service loads the track itself.
							Intent in = new Intent("next");
							in.putExtra("pos", pos);
							sendBroadcast(in);
							// Only with destroy set does the service load the track; otherwise the
							// next broadcast leaves that to a receiver.
							if(destroy)
							{
								try {
									mup.play(list.get(pos));
									
									ctx.sendBroadcast(new Intent("nextA"));
									
									
								} catch (IllegalArgumentException e) {
									
									e.printStackTrace();
								} catch (SecurityException e) {
									
									e.printStackTrace();
								} catch (IllegalStateException e) {
									
									e.printStackTrace();
								} catch (IOException e) {
									
									e.printStackTrace();
								}	
							}
						}

							// Album art for pos is scaled to 128x128; a missing file or an
							// out-of-memory error leaves icon null and falls back to
							// R.drawable.image, and if that also fails the notification has no
							// large icon.
							Bitmap icon =null;
							
					try
					{
						icon = MediaStore.Images.Media
								.getBitmap(
										getContentResolver(),
										list.get(pos).getArtURI());
							
						 icon= Bitmap.createScaledBitmap(icon,128, 128, true);
						
					} catch (FileNotFoundException e1) {

					} catch (OutOfMemoryError e) {
						
					} catch (IOException e) {
						
						e.printStackTrace();
					}
					
					if(icon==null)
					{
						try
						{
							
							 icon = BitmapFactory.decodeResource(getResources(),
							          R.drawable.image);
							 
							icon =  Bitmap.createScaledBitmap(icon,128, 128, true);
						}catch(OutOfMemoryError e){
							
						}
						}
					 

					  // Title and ticker show the track, the text shows the album, tapping opens
					  // pendingIntent, and the three actions send the previous, play and next
					  // intents back to this service.
					  NotificationCompat.Builder build = new NotificationCompat.Builder(ctx)
					          .setContentTitle(list.get(pos).getTrack())
					          .setTicker(list.get(pos).getTrack())
					          .setContentText(list.get(pos).getAlbum()) 
					          .setSmallIcon(R.drawable.pk)
					          .setLargeIcon(icon==null?null:Bitmap.createScaledBitmap(icon, 128, 128, false))
					          .setContentIntent(pendingIntent)
					          .addAction(android.R.drawable.ic_media_previous, "",ppreviousIntent)
					          .addAction(playres,"", pplayIntent)
					          .addAction(android.R.drawable.ic_media_next, "",pnextIntent);
					  notification = build.build();

						// Reusing one id makes each call replace the notification already shown.
						startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE,
								notification);	
					
					}
		});
		
	}
	
	/**
	 * Reads every audio file from mup, sorts them by title and makes a 60x60 thumbnail for each in
	 * doInBackground, then swaps both results into list and pics in onPostExecute.
	 */
	class LoadSongs extends AsyncTask<String, Void, Void>
    {
       /** progress dialog prepared while the songs are loaded. */
       public ProgressDialog dialog;
       
       /** Songs and thumbnails read in the background, handed to list and pics on the main thread. */
       ArrayList<AudioFile> songs = new ArrayList<AudioFile>();
       ArrayList<Bitmap> thumbs = new ArrayList<Bitmap>();
       
       LoadSongs(Context mContext)
       {
    	   
    	   Log.e("FAV ADTP", "TRUE");
        dialog = new ProgressDialog(mContext);
       }

       @Override
       protected void onPostExecute(final Void unused)
       {
    	   super.onPostExecute(unused);
    	   // Both lists are cleared and refilled together in one main-thread step, so each song
    	   // keeps its thumbnail at the same index.
    	   list.clear();
    	   list.addAll(songs);
    	   pics.clear();
    	   pics.addAll(thumbs);
    	   
    	   sendBroadcast(new Intent("refresh"));
       }

       @Override
       protected void onPreExecute()
       {
    	   dialog.setMessage("Initialising ...");
        dialog.setCancelable(false);
       }

       @Override
       protected Void doInBackground(final String... args)
       {
    	   ArrayList<AudioFile> temp = mup.getAllAudioFile();
    	   
    	   // Upper-casing both titles makes the order ignore case, so apple sorts before Banana
    	   // because APPLE comes before BANANA.
    	   Collections.sort(temp, new Comparator<AudioFile>() {
			
			
			@Override
            public int compare(AudioFile lhs, AudioFile rhs) {
                return lhs.getTrack().toUpperCase().compareTo(rhs.getTrack().toUpperCase());
            }
        });
    	   
    	   // Each song adds exactly one entry to thumbs, possibly null if even the fallback image
    	   // fails to decode, so the two lists keep the same length.
    	   for(int i=0;i<temp.size();i++)
    	   {
    		   songs.add(temp.get(i));
		    	 	
				Bitmap bitmap=null;
	    					
	    					try
	    					{	
	    						
	    					bitmap = MediaStore.Images.Media
	    							.getBitmap(
	    									ctx.getContentResolver(),
	    									temp.get(i).getArtURI()
	    									);
	    						
	    					 // Any exception while reading the art leaves bitmap null, which sends
	    					 // the song to the default image below.
	    					 bitmap= Bitmap.createScaledBitmap(bitmap,60, 60, true);
	    					
	    					}catch(Exception e){}

	    				if(bitmap==null)
	    	    		{
	    					
	    					try
	    					{
		    					 bitmap = BitmapFactory.decodeResource(ctx.getResources(),
		    					          R.drawable.image);
		    					 
		    					 bitmap =  Bitmap.createScaledBitmap(bitmap,60, 60, true);
	    					
	    	    		}catch(OutOfMemoryError e){
	    	    			
	    	    		}
	    				}
		    				thumbs.add(bitmap);
    	   }
    	   // This refresh is sent from the background thread before onPostExecute swaps the lists,
    	   // so a receiver that reads list at this point still sees the old contents.
    	   sendBroadcast(new Intent("refresh"));
         return null;
       }
    }
	


	
/**
 * play and pause drive the player directly; a phone state broadcast installs the call listener,
 * and an outgoing call pauses a playing track.
 */
BroadcastReceiver audior = new BroadcastReceiver(){

	@Override
	public void onReceive(Context con, Intent in) {
		
		// matches takes its argument as a regular expression, and since play contains no special
		// characters it matches only the exact action play.
		if(in.getAction().matches("play"))
		{
			mup.getMediaPlayer().start();
		}else
			if(in.getAction().matches("pause"))
			{
				mup.getMediaPlayer().pause();
			}else
			if(in.getAction().matches("android.intent.action.PHONE_STATE"))
			{
				// The telephony manager is looked up on each phone state broadcast but is used
				// only while phoneListener is still null.
				TelephonyManager telephony = (TelephonyManager)
						con.getSystemService(Context.TELEPHONY_SERVICE); 
						// The first PHONE_STATE broadcast registers the listener, which then hears
						// every call state change until onDestroy removes it.
						if(phoneListener==null)
						telephony.listen(phoneListener = new PhoneStateListener() {

						@Override
						public void onCallStateChanged(int state, String incomingNumber) {
						super.onCallStateChanged(state, incomingNumber);

						// Playback is paused on ringing and resumed on idle only if this listener
						// paused it.
						if(state==TelephonyManager.CALL_STATE_RINGING){

							if(mup.getMediaPlayer().isPlaying())
							{
								// The flag records that the pause came from a call, so a track the
								// user paused is not resumed when the call ends. The play action
								// toggles, so it pauses the player and updates the notification.
								pause = true;
								try {
									AudioService.pplayIntent.send();
								} catch (CanceledException e) {
									e.printStackTrace();
								}
							}

						}else if(state==TelephonyManager.CALL_STATE_IDLE){

							Log.d("pause",""+pause);
							if(pause)
							{
								if(!mup.getMediaPlayer().isPlaying())
								{
									// A resume happens only after a track has been prepared at
									// least once.
									if(isPlaying)
									{
										pause = false;
										try {
											AudioService.pplayIntent.send();
										} catch (CanceledException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
				
				}

				},PhoneStateListener.LISTEN_CALL_STATE);
			}else
				if(in.getAction().matches("android.intent.action.NEW_OUTGOING_CALL"))
				{
					// Sets pause as ringing does, so the idle state after the call resumes
					// playback.
					if(mup.getMediaPlayer().isPlaying())
					{
						
						pause = true;
						try {
							pplayIntent.send();
						} catch (CanceledException e) {
							
							e.printStackTrace();
						}
					}
				}
	}
};

/**
 * True while playback is paused because of a call; cleared when the idle state resumes it.
 */
boolean pause =false;

/**
 * Null until the first phone state broadcast; onDestroy unregisters it only if it was set.
 */
PhoneStateListener phoneListener =null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		 // Tapping the notification opens MainActivity in a fresh task with the current pos as an
		 // extra.
		 Intent notificationIntent = new Intent(this, MainActivity.class);
		 notificationIntent.putExtra("pos",pos);
		 notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		   | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		 // With flags 0, if a matching PendingIntent already exists Android returns it with its
		 // existing extras, so the pos it carries may be the one from an earlier call.
		 pendingIntent = PendingIntent.getActivity(this, 0,
				 notificationIntent, 0);

		 // Each button intent targets this service and differs only by action, which keeps the
		 // three PendingIntents separate despite the shared request code 0.
		 Intent previousIntent = new Intent(this, AudioService.class);
		 previousIntent.setAction(Constants.ACTION.PREV_ACTION);
		  ppreviousIntent = PendingIntent.getService(this, 0,
		  previousIntent, 0);

		 Intent playIntent = new Intent(this, AudioService.class);
		 playIntent.setAction(Constants.ACTION.PLAY_ACTION);
		  pplayIntent = PendingIntent.getService(this, 0,
		  playIntent, 0);

		 Intent nextIntent = new Intent(this, AudioService.class);
		 nextIntent.setAction(Constants.ACTION.NEXT_ACTION);
		  pnextIntent = PendingIntent.getService(this, 0,
		  nextIntent, 0);
		 
		 Intent closeIntent = new Intent(this, AudioService.class);
		 closeIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
		 cCloseIntent = PendingIntent.getService(this, 0,
				 closeIntent, 0);
		 
		 // startRequest is true for the start action and for a null intent, and then
		 // startForeground is skipped below.
		 boolean startRequest=false;
		 Bitmap icon =null;
		 int playres = android.R.drawable.ic_media_play;

		 // A restart of the sticky service brings a null intent, which is taken as the start
		 // request; an intent with no action throws here.
		 if(intent==null||intent.getAction().equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
			startRequest = true;
		 } else if (intent.getAction().equals(Constants.ACTION.PREV_ACTION)) {
			 
			 // Previous at pos 0 moves nothing and only reposts the notification with the play
			 // icon.
			 sendBroadcast(new Intent("stop"));
			 
			 if(pos>0)
			 {
				 
				 mup.getMediaPlayer().start();
				 
				 // The button icon follows whether the player is running after start.
				 if(mup.getMediaPlayer().isPlaying())
				 {
					 playres = android.R.drawable.ic_media_pause;
				 }else{
					 playres = android.R.drawable.ic_media_play;
				 }
				 
			 if(destroy)
			{
				try {
					// pos goes back only when the service loads the track; in the prevS branch pos
					// is left for a receiver to change.
					pos--;
					mup.play(list.get(pos));
					
					ctx.sendBroadcast(new Intent("nextA"));
					
					
				} catch (IllegalArgumentException e) {
					
					e.printStackTrace();
				} catch (SecurityException e) {
					
					e.printStackTrace();
				} catch (IllegalStateException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
					
					e.printStackTrace();
				}	
			}else
			{
				ctx.sendBroadcast(new Intent("prevS"));
			}
			 }
		 } else if (intent.getAction().equals(Constants.ACTION.PLAY_ACTION)) {
			 
			 
			 
			// The icon shows what the state will be after the toggle: pause while playing, play
			// otherwise.
			if(mup.getMediaPlayer().isPlaying())
			{
				playres = android.R.drawable.ic_media_play;
			}else{
				playres = android.R.drawable.ic_media_pause;
			}
			 
			if(destroy)
			{
				try {
					
					// Until a prepare has set isPlaying, a press loads the track at pos; after
					// that, each press pauses or resumes it.
					if(isPlaying)
					{
						if(mup.getMediaPlayer().isPlaying())
					     	mup.getMediaPlayer().pause();
					      else
					    	  mup.getMediaPlayer().start();
					}else
					{
				     	mup.play(list.get(pos));
					}
					
					ctx.sendBroadcast(new Intent("nextA"));
					
					
					
				} catch (IllegalArgumentException e) {
					
					e.printStackTrace();
				} catch (SecurityException e) {
					
					e.printStackTrace();
				} catch (IllegalStateException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
					
					e.printStackTrace();
				}	
			}else
			{
				
				ctx.sendBroadcast(new Intent("ppS"));
			}

		 } else if (intent.getAction().equals(Constants.ACTION.NEXT_ACTION)) {
			 sendBroadcast(new Intent("stop"));
			 
			 // With 5 songs, pos 4 fails the test 4 < 4, so next at the last song moves nothing.
			 if(pos<list.size()-1)
			 {
				 mup.getMediaPlayer().start();
				 
				 if(mup.getMediaPlayer().isPlaying())
				 {
					 playres = android.R.drawable.ic_media_pause;
				 }else{
					 playres = android.R.drawable.ic_media_play;
				 }
				 
			 if(destroy)
			{
				try {
					pos++;
					mup.play(list.get(pos));
					
					ctx.sendBroadcast(new Intent("nextA"));
					
				} catch (IllegalArgumentException e) {
					
					e.printStackTrace();
				} catch (SecurityException e) {
					
					e.printStackTrace();
				} catch (IllegalStateException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
					
					e.printStackTrace();
				}	
			}else
			{
				ctx.sendBroadcast(new Intent("nextS"));
			}
			 }
		  }
		 // With an empty list no notification is built, so notification keeps its last value,
		 // which is still null before the first build.
		 if(list.size()>0)
		 {
		 try
		 {
			 icon = MediaStore.Images.Media
					.getBitmap(
							getContentResolver(),
							list.get(pos).getArtURI());
				
			 icon= Bitmap.createScaledBitmap(icon,128, 128, true);
			
		} catch (FileNotFoundException e1) {

		} catch (OutOfMemoryError e) {
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		if(icon==null)
		{
			try
			{
				
				 icon = BitmapFactory.decodeResource(getResources(),
				          R.drawable.image);
				 
				icon =  Bitmap.createScaledBitmap(icon,128, 128, true);
			}catch(OutOfMemoryError e){
				
			}
		}
		
		  
		  NotificationCompat.Builder build = new NotificationCompat.Builder(this)
		          .setContentTitle(list.get(pos).getTrack())
		          .setTicker(list.get(pos).getTrack())
		          .setContentText(list.get(pos).getAlbum()) 
		          .setSmallIcon(R.drawable.pk)
		          .setLargeIcon(icon==null?null:Bitmap.createScaledBitmap(icon, 128, 128, false))
		          .setContentIntent(pendingIntent)
		          .addAction(android.R.drawable.ic_media_previous, "",ppreviousIntent)
		          .addAction(playres, "",pplayIntent)
		          .addAction(android.R.drawable.ic_media_next, "",pnextIntent);
		  notification = build.build();

		 }
		  // Every action except the start request posts the notification in the foreground, so the
		  // first visible notification comes from a later action or a static method.
		  if(!startRequest)
			 startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE,
		    notification);
		  // The stop action matches none of the branches above, posts the notification, then
		  // removes it and stops the service.
		  if (intent!=null&&intent.getAction().equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {
			   stopForeground(true);
			   stopSelf();
			  }
		  // After the system kills the service it restarts it with a null intent, which the start
		  // branch above handles.
		  return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
	
		super.onDestroy();
		
		// The player is stopped and isPlaying cleared, so the next play press after a new start
		// loads a track rather than resuming one.
		if(mup.getMediaPlayer()!=null)
		mup.getMediaPlayer().stop();
		
		isPlaying =false;

		// Both the receiver and the call listener are removed so that neither acts on a destroyed
		// instance.
		unregisterReceiver(audior);
		if(phoneListener!=null)
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
	}	
	
	/**
	 * Reloads list and pics from mup.getRefreshList() in the background; pos goes back to the
	 * first song, as the new list may be shorter.
	 */
	public static void dorefresh()
	{
		
		mup.getMediaPlayer().stop();
		// pos is reset before the new list arrives, so it never points past the end of a shorter
		// list.
		pos = 0;
		
		// LoadSongs fills list and pics again, in one order, from the list that getRefreshList
		// leaves in mup. It is made here because its dialog needs the main thread.
		final LoadSongs load = as.new LoadSongs(ctx);
		  // Runs getRefreshList and load's background work on one background thread, then load's
		  // onPostExecute on the main thread; load itself is never executed as a task.
		  AsyncTask<String, Void, Bitmap> refresh = new AsyncTask<String, Void, Bitmap>() {

	            @Override
	            protected Bitmap doInBackground(String... params) {
	            	
	                mup.getRefreshList();
	                load.doInBackground();
	         
	                return null;
	            }

	            protected void onPostExecute(final Bitmap icon) {
	            	
	            	// Hands the new songs to list and pics, and sends "refresh".
	            	load.onPostExecute(null);

	            	 
	            }};
	            refresh.execute();
		
	}
	
	/**
	 * Jumps to position, loads that track and posts the notification with the pause icon; position
	 * must be a valid index of list, since an out-of-range value throws from list.get outside the
	 * try block.
	 */
	public static void next(int position){
		
	       
		pos=position;
		// The player is started before play loads the chosen track.
		mup.getMediaPlayer().start();
		
		try {
			mup.play(list.get(position));
						
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
		} catch (SecurityException e) {
			
			e.printStackTrace();
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		 
		 Bitmap icon =null;
		 
		 try
		 {
			 icon = MediaStore.Images.Media
					.getBitmap(
							ctx.getContentResolver(),
							list.get(pos).getArtURI());
				
			 icon= Bitmap.createScaledBitmap(icon,128, 128, true);
			
		} catch (FileNotFoundException e1) {

		} catch (OutOfMemoryError e) {
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		if(icon==null)
		{
			try
			{
				
				 icon = BitmapFactory.decodeResource(ctx.getResources(),
				          R.drawable.image);
				 
				icon =  Bitmap.createScaledBitmap(icon,128, 128, true);
			}catch(OutOfMemoryError e){
				
			}
		}
		
		  NotificationCompat.Builder build = new NotificationCompat.Builder(ctx)
		          .setContentTitle(list.get(pos).getTrack())
		          .setTicker(list.get(pos).getTrack())
		          .setContentText(list.get(pos).getAlbum()) 
		          .setSmallIcon(R.drawable.pk)
		          .setLargeIcon(icon==null?null:Bitmap.createScaledBitmap(icon, 128, 128, false))
		          .setContentIntent(pendingIntent)
		          .addAction(android.R.drawable.ic_media_previous, "",ppreviousIntent)
		          .addAction(android.R.drawable.ic_media_pause, "",pplayIntent)
		          .addAction(android.R.drawable.ic_media_next, "",pnextIntent);
		  notification = build.build();

		  as.startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE,
		    notification);
		
	 }
	
	/**
	 * Reposts the notification for pos, with the middle button showing pause while the player runs
	 * and play otherwise.
	 */
	public static void state()
	{
		int res =android.R.drawable.ic_media_play;
		
		if(mup.getMediaPlayer().isPlaying())
		{
			res=android.R.drawable.ic_media_pause;
		}
		
		Bitmap icon =null;
		
		try
		 {
			 icon = MediaStore.Images.Media
					.getBitmap(
							ctx.getContentResolver(),
							list.get(pos).getArtURI());
				
			 icon= Bitmap.createScaledBitmap(icon,128, 128, true);
			
		} catch (FileNotFoundException e1) {

		} catch (OutOfMemoryError e) {
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		if(icon==null)
		{
			try
			{
				
				 icon = BitmapFactory.decodeResource(ctx.getResources(),
				          R.drawable.image);
				 
				icon =  Bitmap.createScaledBitmap(icon,128, 128, true);
			}catch(OutOfMemoryError e){
				
			}
		}

		  NotificationCompat.Builder build = new NotificationCompat.Builder(ctx)
		          .setContentTitle(list.get(pos).getTrack())
		          .setTicker(list.get(pos).getTrack())
		          .setContentText(list.get(pos).getAlbum()) 
		          .setSmallIcon(R.drawable.pk)
		          .setLargeIcon(icon==null?null:Bitmap.createScaledBitmap(icon, 128, 128, false))
		          .setContentIntent(pendingIntent)
		          .addAction(android.R.drawable.ic_media_previous, "",ppreviousIntent)
		          .addAction(res, "",pplayIntent)
		          .addAction(android.R.drawable.ic_media_next, "",pnextIntent);
		  notification = build.build();
		
		 as.startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE,
		    notification);
	}
	
}
