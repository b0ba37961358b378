package device;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolio.music.MainActivity;
import com.pelrolio.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: puts the songs of the file named by -Dsongs into the media store stand-in (see
 * Host.addSongs), launches the app as the launcher does and prints the rows that its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.start();
		Host.addSongs(System.getProperty("songs", "stubs/songs.tsv"));
		Host.startActivity(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		ListView list = (ListView) Host.activity(MainActivity.class).findViewById(R.id.list);
		ListAdapter rows = list.getAdapter();
		System.out.println(rows.getCount() + " songs");
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.track)).getText() + " - "
					+ ((TextView) row.findViewById(R.id.artist)).getText());
		}
	}
}
