/*
 * Feeds the song list from AudioService's static list and pics, read afresh on every call, so a
 * notifyDataSetChanged after they change is all a refresh needs. getView reuses a recycled row and
 * its ViewHolder when the list offers one, and inflates R.layout.row only otherwise.
 */
package com.pelrolio.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * MainActivity's song list: row i shows AudioService.list.get(i) with the thumbnail
 * AudioService.pics.get(i).
 */
public class CustomAdapter extends BaseAdapter {

	LayoutInflater inflater;

	public CustomAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count follows list alone, so pics must be kept in step with it, since getView
		// reads the same position from both.
		return AudioService.list.size();
	}

	@Override
	public Object getItem(int position) {
		return AudioService.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a row slot rather than a song.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row, parent, false);
			holder = new ViewHolder();
			holder.track = (TextView) convertView.findViewById(R.id.track);
			holder.artist = (TextView) convertView.findViewById(R.id.artist);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.track.setText(AudioService.list.get(position).getTrack());
		holder.artist.setText(AudioService.list.get(position).getArtist());
		holder.thumb.setImageBitmap(AudioService.pics.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView track, artist;
		ImageView thumb;
	}
}
