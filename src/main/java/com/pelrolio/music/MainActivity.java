package com.pelrolio.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The start: the song list. A tap on a song opens Detail on it; the notification's tap opens
 * Detail on the playing song without restarting it.
 */
public class MainActivity extends ActionBarActivity
{
	CustomAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent service = new Intent(this, AudioService.class);
		service.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
		startService(service);
		adapter = new CustomAdapter(this);
		ListView songs = (ListView) findViewById(R.id.list);
		songs.setAdapter(adapter);
		songs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				detail(position, false);
			}
		});
		// LoadSongs and AudioService.dorefresh send "refresh" once the list is filled.
		registerReceiver(refresh, new IntentFilter("refresh"));
		// The notification's "pos" extra stays as it was when its PendingIntent was first made
		// (flags 0), so the playing song is taken from the service.
		if (Constants.ACTION.MAIN_ACTION.equals(getIntent().getAction()))
			detail(AudioService.pos, true);
	}

	/**
	 * Opens Detail on the song at pos; its pager pages by the art URIs of AudioService.list.
	 */
	void detail(int pos, boolean close)
	{
		// Every song's art URI goes in, so Detail's pager can reach all rows; getArtURI must not
		// be null for any song.
		String[] art = new String[AudioService.list.size()];
		for (int i = 0; i < art.length; i++)
			art[i] = AudioService.list.get(i).getArtURI().toString();
		Intent intent = new Intent(this, Detail.class);
		// pos must be an index of art.
		intent.putExtra("pos", pos);
		intent.putExtra("array", art);
		intent.putExtra("close", close);
		startActivity(intent);
	}

	BroadcastReceiver refresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Receivers registered this way run on the main thread, so the adapter can be told of
			// the change here.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.refresh)
		{
			// The list is redrawn when the refresh broadcast arrives, not here.
			AudioService.dorefresh();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; leaving it registered leaks the receiver along
		// with the activity.
		unregisterReceiver(refresh);
	}
}
