package com.pelrolio.music;

import android.graphics.Bitmap;

/**
 * What Detail's album-art task hands to the screen: a small copy for the background and the
 * full bitmap, whose centre sets the colours.
 */
public class Value {
	Bitmap small, large;
}
