/*
 * Runs the now-playing screen. It shows a pager with one page per artwork string from the "array"
 * extra. Selecting a page updates the title and artist and starts that track through AudioService,
 * unless the screen was reopened while playback was already running. The page's artwork is then
 * loaded off the main thread to tint the background and choose light or dark text. The seek bar
 * and elapsed time refresh every second through a self-reposting Runnable. Buttons and broadcasts
 * move the pager, and the colours are written to AudioService statics. The receiver is registered
 * in onCreate, and onDestroy must unregister it and stop the refresh loop.
 */
package com.pelrolio.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class Detail extends ActionBarActivity implements View.OnClickListener
{
	/**
	 * positionView shows the elapsed time and durationView the track length, both as
	 * minutes:seconds.
	 */
	TextView titleView, positionView, artistView, durationView;
	/**
	 * Half the display height, passed to every page fragment the adapter creates.
	 */
	int halfScreenHeight;
	LinearLayout rootLayout;
	RelativeLayout backgroundLayout;
	SeekBar seekBar;
	ImageView play, next, back;
	/**
	 * Stays true until a page selection finds playback already running with the "close" extra set;
	 * after that, every selection restarts playback through AudioService.next.
	 */
	Boolean start;
	/**
	 * Index of the current page, which is also the index into AudioService.list; onPageSelected
	 * keeps it in step with the pager, and next() and previous() step from it.
	 */
	int pos;
	/**
	 * Artwork URI strings, one per page; getCount returns its length, so it sets the number of
	 * pages.
	 */
	String[] img = null;
	ScreenSlidePagerAdapter mPagerAdapter;
	ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);		
		start=true;
		// Held false while this screen exists; onDestroy sets it back to true.
		AudioService.destroy=false;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Showing custom back button on the action bar
		pos=getIntent().getIntExtra("pos", 0);
		titleView=(TextView) findViewById(R.id.textView1);
		setTitle("");
		
		// Actions sent from elsewhere to drive this screen; the receiver handling them is
		// unregistered in onDestroy.
		IntentFilter filterSend=new IntentFilter();
		filterSend.addAction("next");
		filterSend.addAction("stop");
		filterSend.addAction("nextS");
		filterSend.addAction("prevS");
		filterSend.addAction("ppS");
		registerReceiver(receiver, filterSend);
		
		positionView=(TextView) findViewById(R.id.ct);
		artistView=(TextView) findViewById(R.id.art);
		durationView=(TextView) findViewById(R.id.tt);
		artistView.setSelected(true);
		titleView.setSelected(true);
		ViewGroup.LayoutParams params = artistView.getLayoutParams();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Each term is divided separately: a 1080 px wide screen gives 360 + 216 = 576 px for the
		// artist text.
		params.width =  displaymetrics.widthPixels/3+displaymetrics.widthPixels/5;
		artistView.setLayoutParams(params);
		halfScreenHeight = displaymetrics.heightPixels/2;
		play = (ImageView) findViewById(R.id.imageView1);
		seekBar=(SeekBar) findViewById(R.id.seekBar1);
		rootLayout=(LinearLayout) findViewById(R.id.rl);
		next = (ImageView) findViewById(R.id.imageView2);
		back = (ImageView) findViewById(R.id.imageView3);
		play.setOnClickListener(this);
		next.setOnClickListener(this);
		back.setOnClickListener(this);
		backgroundLayout=(RelativeLayout) findViewById(R.id.fl);
		img = getIntent().getStringArrayExtra("array");
		mPager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fm=getSupportFragmentManager();
		mPagerAdapter = new ScreenSlidePagerAdapter(fm);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
            	try
            	{
            		// pos must be updated first, because the list lookups below and next() and
            		// previous() all read it.
            		pos=position;
            		titleView.setText(AudioService.list.get(pos).getTrack());
    	    		artistView.setText(AudioService.list.get(pos).getArtist());
    				// Reopen case: the service is already playing and the intent asks to keep it,
    				// so only the play/pause icon is synced. Any other selection starts the chosen
    				// track and shows the pause icon.
    				if (start&&AudioService.isPlaying&&getIntent().getBooleanExtra("close", false)) 
					{
    					start=false;
    					if(AudioService.mup.getMediaPlayer().isPlaying()){play.setImageResource(R.drawable.pause);}
                    	else{play.setImageResource(R.drawable.play);}
					} 
    	    		else 
    				{
                        AudioService.next(pos);
	    	    		play.setImageResource(R.drawable.pause);
    				}
                    // The seek bar works in milliseconds, so its progress can be set from
                    // getCurrentPosition and passed straight to seekTo.
                    seekBar.setMax(AudioService.mup.getMediaPlayer().getDuration());
    		    	// Decodes the artwork on a background thread. The final parameter position is
    		    	// used rather than the field pos, so a later swipe cannot change which image
    		    	// this task loads.
    		    	new AsyncTask<String, Void, Value>(){
    					protected Value doInBackground(String... params)
    					{
    						Value val=new Value();
    						Bitmap bitmap=null;
    						try 
    						{
    							// A missing or unreadable image, or running out of memory, leaves
    							// bitmap null, so the bundled image is tried next.
    							bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),Uri.parse(img[position]));
    						} 
    						catch (FileNotFoundException e){}
    						catch (IOException e1){e1.printStackTrace();}
    						catch (java.lang.OutOfMemoryError e) {}
    						if(bitmap==null)
    						{
    							try 
    							{
    								bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.image);
    							} 
    							catch (java.lang.OutOfMemoryError e) {}
    						}
    						// With no image at all the screen keeps its colours. A 100x100 copy is
    						// used for the stretched background. The full bitmap is kept only to
    						// sample its colour.
    						if(bitmap==null) return null;
    						val.small=Bitmap.createScaledBitmap(bitmap, 100, 100, true);
    						val.large=bitmap;
    						return val;
    					}
    					protected void onPostExecute(Value result)
    					{
    						super.onPostExecute(result);
    						if(result==null) return;
    						backgroundLayout.setBackgroundDrawable(new BitmapDrawable(result.small));
    						// Samples the centre pixel; for a 500x400 image that is (250,200).
    						int pixel=result.large.getPixel(result.large.getWidth()/2,result.large.getHeight()/2);
    						int threshold=100,redValue,blueValue,greenValue;
    						redValue = Color.red(pixel);
    						blueValue = Color.blue(pixel);
    						greenValue = Color.green(pixel);
    						rootLayout.setBackgroundColor(Color.rgb(redValue,greenValue,blueValue));
    						// Stored on the service so other code can reuse this screen's colours.
    						AudioService.color=Color.rgb(redValue,greenValue,blueValue);
    						// Text turns white only when all three channels are below 100:
    						// (90,80,60) gives white, while (90,80,120) gives black because blue
    						// is not below 100.
    						if(redValue < threshold && greenValue < threshold && blueValue < threshold){
    							titleView.setTextColor(Color.WHITE);
    							positionView.setTextColor(Color.WHITE);
    							durationView.setTextColor(Color.WHITE);
    							artistView.setTextColor(Color.WHITE);
    							AudioService.Textcolor=Color.WHITE;
    						}
    						else
    						{
    							titleView.setTextColor(Color.BLACK);
    							positionView.setTextColor(Color.BLACK);
    							durationView.setTextColor(Color.BLACK);
    							artistView.setTextColor(Color.BLACK);
    							AudioService.Textcolor=Color.BLACK;
    						}
    					}
    				}.execute();
    				// Minutes, then the seconds left over: 245000 ms gives 4 minutes and 245 - 240
    				// = 5 seconds, shown as "4:5 ".
    				String s=String.format("%d:%d ",TimeUnit.MILLISECONDS.toMinutes(AudioService.mup.getMediaPlayer().getDuration()),TimeUnit.MILLISECONDS.toSeconds(AudioService.mup.getMediaPlayer().getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(AudioService.mup.getMediaPlayer().getDuration())));
    				durationView.setText(s);
    			}
            	catch (IllegalArgumentException e) {e.printStackTrace();}
    			catch (SecurityException e){e.printStackTrace();}
    			catch (IllegalStateException e) {e.printStackTrace();}
            	// Runs after any exception caught above, so the menu is rebuilt even when track
            	// setup fails.
            	invalidateOptionsMenu();
            }
            
        });
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar){}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{
				// Only user drags seek. seekUpdation's own setProgress calls arrive with fromUser
				// false, so they do not seek back into the player.
				if (fromUser) 
				{
					AudioService.mup.getMediaPlayer().seekTo(progress);
					seekBar.setProgress(progress);
				}
			}
		});
		// First call of the one-second refresh loop; each call posts the next one.
		seekUpdation();
		//The pager starts on page 0 without calling onPageSelected, so the first track is set up here
		if(pos==0)
    	{
			// Repeats the setup that onPageSelected does. For a non-zero start position, the else
			// branch instead moves the pager, and that page change runs onPageSelected.
			try 
			{
				titleView.setText(AudioService.list.get(pos).getTrack());
	    		artistView.setText(AudioService.list.get(pos).getArtist());
				if (start&&AudioService.isPlaying&&getIntent().getBooleanExtra("close", false)) 
				{
					start=false;
					if(AudioService.mup.getMediaPlayer().isPlaying()){play.setImageResource(R.drawable.pause);}
	            	else{play.setImageResource(R.drawable.play);}
				} 
	    		else 
				{
                    AudioService.next(pos);
    	    		play.setImageResource(R.drawable.pause);
				}
                seekBar.setMax(AudioService.mup.getMediaPlayer().getDuration());
		    	new AsyncTask<String, Void, Value>(){
					protected Value doInBackground(String... params)
					{
						Value val=new Value();
						Bitmap bitmap=null;
						try 
						{
							bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),Uri.parse(img[pos]));
						} 
						catch (FileNotFoundException e){}
						catch (IOException e1){e1.printStackTrace();}
						catch (java.lang.OutOfMemoryError e) {}
						if(bitmap==null)
						{
							try 
							{
								bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.image);
							} 
							catch (java.lang.OutOfMemoryError e) {}
						}
						if(bitmap==null) return null;
						val.small=Bitmap.createScaledBitmap(bitmap, 100, 100, true);
						val.large=bitmap;
						return val;
					}
					protected void onPostExecute(Value result)
					{
						super.onPostExecute(result);
						if(result==null) return;
						backgroundLayout.setBackgroundDrawable(new BitmapDrawable(result.small));
						int pixel=result.large.getPixel(result.large.getWidth()/2,result.large.getHeight()/2);
						int threshold=100,redValue,blueValue,greenValue;
						redValue = Color.red(pixel);
						blueValue = Color.blue(pixel);
						greenValue = Color.green(pixel);
						rootLayout.setBackgroundColor(Color.rgb(redValue,greenValue,blueValue));
						AudioService.color=Color.rgb(redValue,greenValue,blueValue);
						if(redValue < threshold && greenValue < threshold && blueValue < threshold){
							titleView.setTextColor(Color.WHITE);
							positionView.setTextColor(Color.WHITE);
							durationView.setTextColor(Color.WHITE);
							artistView.setTextColor(Color.WHITE);
							AudioService.Textcolor=Color.WHITE;
						}
						else
						{
							titleView.setTextColor(Color.BLACK);
							positionView.setTextColor(Color.BLACK);
							durationView.setTextColor(Color.BLACK);
							artistView.setTextColor(Color.BLACK);
							AudioService.Textcolor=Color.BLACK;
						}
					}
				}.execute();
				String s=String.format("%d:%d ",TimeUnit.MILLISECONDS.toMinutes(AudioService.mup.getMediaPlayer().getDuration()),TimeUnit.MILLISECONDS.toSeconds(AudioService.mup.getMediaPlayer().getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(AudioService.mup.getMediaPlayer().getDuration())));
				durationView.setText(s);
			}
			catch (IllegalArgumentException e) {e.printStackTrace();}
			catch (SecurityException e){e.printStackTrace();}
			catch (IllegalStateException e) {e.printStackTrace();}
    	}
		else{mPager.setCurrentItem(pos);}
	}

	/**
	 * Supplies one page per artwork string. Each created fragment is recorded by position so
	 * getRegisteredFragment can return it later; entries are only added, never removed.
	 */
	private class ScreenSlidePagerAdapter extends FragmentPagerAdapter 
	{
	    public ScreenSlidePagerAdapter(FragmentManager fm) 
	    {
	        super(fm);
	    }
	    @Override
	    public Fragment getItem(int position)
	    {
	    	Fragment tf=ScreenSlidePageFragment.create(position,img,halfScreenHeight);
	    	registeredFragments.put(position, tf);
	        return tf;
	    }
	    @Override
	    public int getCount()
	    {
	        return img.length;
	    }
	    SparseArray<Fragment> registeredFragments= new SparseArray<Fragment>();
	    public Fragment getRegisteredFragment(int position)
	    {
	        return registeredFragments.get(position);
	    }
	    
	}
	
    /**
     * Re-enters seekUpdation, which posts this Runnable again a second later, so the loop
     * continues until onDestroy removes it.
     */
    Runnable run=new Runnable() {
		@Override
		public void run() {
			seekUpdation();		
		}
	};
	Handler seekHandler=new Handler();
	/**
	 * Reads the player position once per tick, moves the seek bar and shows the elapsed time in
	 * the same minutes:seconds format as the duration.
	 */
	public void seekUpdation()
	{
		seekBar.setProgress(AudioService.mup.getMediaPlayer().getCurrentPosition());
		String s=String.format("%d:%d ",TimeUnit.MILLISECONDS.toMinutes(AudioService.mup.getMediaPlayer().getCurrentPosition()),TimeUnit.MILLISECONDS.toSeconds(AudioService.mup.getMediaPlayer().getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(AudioService.mup.getMediaPlayer().getCurrentPosition())));
		positionView.setText(s);
		seekHandler.postDelayed(run, 1000);
	}
    /**
     * Turns the hue half way round the colour wheel and keeps saturation and value. Pure red (hue
     * 0) becomes hue 180, which is cyan.
     */
    public int getComplementaryColor(int colorToInvert) 
    {
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(colorToInvert), Color.green(colorToInvert),Color.blue(colorToInvert), hsv);
        hsv[0] = (hsv[0] + 180) % 360;
        return Color.HSVToColor(hsv);
    }
      
    /**
     * Marks the screen as gone for AudioService, stops receiving broadcasts and cancels the
     * pending refresh so it cannot touch the views after teardown.
     */
    @Override
	public void onDestroy()
	{
		super.onDestroy();
		AudioService.destroy=true;
		unregisterReceiver(receiver);
		seekHandler.removeCallbacks(run);
	}
    
    /**
     * matches takes a regex, but these action names contain no special characters, so each acts as
     * an exact comparison. "next" jumps the pager to the given position (default 0), which runs
     * onPageSelected; "stop" only resets the icon; the rest act like the on-screen buttons.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() 
    {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().matches("next"))
			{mPager.setCurrentItem(intent.getIntExtra("pos", 0));}
			else if (intent.getAction().matches("stop")) {play.setImageResource(R.drawable.play);}
			else if (intent.getAction().matches("nextS")){next();}
			else if (intent.getAction().matches("prevS")){previous();}
			else if (intent.getAction().matches("ppS")){play();}
		}
	};
	
	
	/**
	 * A BitmapDrawable returns its own bitmap. Any other drawable is painted into a new ARGB_8888
	 * bitmap sized to its intrinsic width and height; a drawable with no intrinsic size reports
	 * -1, and createBitmap rejects that.
	 */
	public Bitmap drawableToBitmap (Drawable drawable) 
	{
	    Bitmap bitmap = null;
	    if (drawable instanceof BitmapDrawable) 
	    {
	        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	        return bitmapDrawable.getBitmap();
	    }
	    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888); //Defining width and height of the Bitmap to the dimensions of the drawable
	    Canvas canvas = new Canvas(bitmap);
	    drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
	    drawable.draw(canvas);
	    return bitmap;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) 
	{
		boolean b=false;
		// The action-bar up arrow enabled in onCreate closes this screen.
		if(item.getItemId() == android.R.id.home) //Home Button Clicked
		{
			finish();
			b= true;
		}
		else{b= super.onOptionsItemSelected(item);}
	    return b;
	}

	@Override
	public void onClick(View v)
	{
		// Only these three views have this listener, so anything other than play or next is the
		// back button.
		if(v==play){play();}
		else if(v==next){next();}
		else{previous();}
	}
	/**
	 * Toggles the player and sets the icon to show the action the next tap will take, then calls
	 * AudioService.state after either branch.
	 */
	public void play() 
	{
		
		if (AudioService.mup.getMediaPlayer().isPlaying()) 
		{
			AudioService.mup.getMediaPlayer().pause();
			play.setImageResource(R.drawable.play);
		} 
		else 
		{
			AudioService.mup.getMediaPlayer().start();
			play.setImageResource(R.drawable.pause);
		}
		AudioService.state();
	}
	public void next()
	{
		// Bounded by the track list size, not by the number of pages. The page change then runs
		// onPageSelected, which starts the new track.
		if (pos<AudioService.list.size()-1) 
		{
			Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rtl);
			mPager.setAnimation(a);
			// The page switch is posted so that it runs after the current event finishes, with the
			// animation already attached to the pager.
			new Handler().post(new Runnable() {
	        public void run() {
	                mPager.setCurrentItem(pos+1);
	            }
	        });
		}
	}
	public void previous()
	{
		// Mirror of next(): it stops at the first track and slides in the other direction.
		if (pos>0) 
		{
			Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ltr);
			mPager.setAnimation(a);
			new Handler().post(new Runnable() {
	        public void run() {
	                mPager.setCurrentItem(pos-1);
	            }
	        });
		}
	}
}
