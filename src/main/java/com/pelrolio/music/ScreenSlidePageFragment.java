/*
 * Builds one pager page. create stores the position, the array of art URI strings and a height in
 * the fragment's arguments, and onCreateView reads them back to load the art for that position
 * into an ImageView, falling back to the bundled image.
 */
package com.pelrolio.music;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

/**
 * One page of Detail's pager: the album art of the song at its position, or the bundled image
 * when the art can't be read, half a screen high.
 */
public class ScreenSlidePageFragment extends Fragment {

	public static ScreenSlidePageFragment create(int position, String[] img, int halfScreenHeight) {
		ScreenSlidePageFragment page = new ScreenSlidePageFragment();
		// Arguments rather than fields, so the values survive when the framework recreates the
		// fragment through its no-argument constructor.
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putStringArray("array", img);
		args.putInt("height", halfScreenHeight);
		page.setArguments(args);
		return page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		Bitmap bitmap = null;
		// An album without art raises FileNotFoundException, which is an IOException, and it is
		// swallowed here, leaving bitmap null.
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
					Uri.parse(args.getStringArray("array")[args.getInt("position")]));
		} catch (IOException e) {
		}
		ImageView art = new ImageView(getActivity());
		if (bitmap == null)
			art.setImageResource(R.drawable.image);
		else
			art.setImageBitmap(bitmap);
		FrameLayout page = new FrameLayout(getActivity());
		page.addView(art, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				args.getInt("height"), Gravity.CENTER));
		return page;
	}
}
