package device;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the device's MediaStore.Images.Media.getBitmap, registered for every run in
 * robolectric.properties: decodes what the content resolver opens, where Robolectric's own gives
 * a blank bitmap for any URI.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
		InputStream input = cr.openInputStream(url);
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			input.close();
		}
	}
}
