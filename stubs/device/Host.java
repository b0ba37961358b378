package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import dalvik.system.CloseGuard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's part of running the app under Robolectric, shared by StartApp and the
 * tests: the media store, players that act as a device's in a wrong state, and the system's part
 * of starting things, which Robolectric only records: each service created once and every intent
 * started for it (through its PendingIntents too) passed to onStartCommand, started activities
 * built with their intents, finished or stopped ones destroyed.
 */
public class Host {

	static PausedExecutorService background;
	static Map<String, ServiceController<? extends Service>> services;
	static List<ActivityController<? extends Activity>> activities;
	static int startId;

	/** Sets the device up for a run; Robolectric resets all of it between runs. */
	public static void start() {
		// A device reports unclosed cursors only under StrictMode, which the app doesn't turn on.
		CloseGuard.setEnabled(false);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ShadowMediaPlayer.setCreateListener((player, shadow) ->
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		services = new HashMap<>();
		activities = new ArrayList<>();
		startId = 0;
	}

	/** Adds a song to the media store; art is the path of its album's image, or null. */
	public static void addSong(String data, String title, String artist, String album, long albumId,
			int duration, boolean music, String art) {
		ContentValues song = new ContentValues();
		song.put("_data", data);
		song.put("title", title);
		song.put("artist", artist);
		song.put("album", album);
		song.put("album_id", albumId);
		song.put("duration", duration);
		song.put("is_music", music ? 1 : 0);
		song.put("album_art", art);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(data),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
	}

	/**
	 * Adds the songs of a file to the media store. A line holds, split by tabs: file path, title,
	 * artist, album, album id, duration in ms, is_music (1 or 0) and the album art's image path or
	 * nothing.
	 */
	public static void addSongs(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file))) {
			if (line.trim().isEmpty())
				continue;
			String[] song = line.split("\t", -1);
			addSong(song[0], song[1], song[2], song[3], Long.parseLong(song[4]), Integer.parseInt(song[5]),
					song[6].equals("1"), song.length < 8 || song[7].isEmpty() ? null : song[7]);
		}
	}

	/** Starts an activity as the launcher or another app does, and runs until all is done. */
	public static void startActivity(Intent intent) {
		RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		settle();
	}

	/**
	 * Runs what the app has set going until nothing is left: background tasks, the main looper,
	 * and the services and activities started meanwhile.
	 */
	@SuppressWarnings("unchecked")
	public static void settle() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		boolean busy = true;
		while (busy) {
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			busy = background.hasQueuedTasks();
			Intent intent;
			while ((intent = app.getNextStartedService()) != null) {
				busy = true;
				String name = intent.getComponent().getClassName();
				ServiceController<? extends Service> service = services.get(name);
				if (service == null) {
					service = Robolectric.buildService((Class<? extends Service>) load(name), intent).create();
					services.put(name, service);
				}
				service.withIntent(intent).startCommand(0, ++startId);
			}
			for (String name : new ArrayList<>(services.keySet())) {
				// Only a service's own stopSelf ends it here; stopService from another component
				// leaves it running, unlike Android.
				if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
					busy = true;
					services.remove(name).destroy();
				}
			}
			while ((intent = app.getNextStartedActivity()) != null) {
				busy = true;
				// Of the launch flags only FLAG_ACTIVITY_CLEAR_TASK is honoured; each start builds
				// a new activity, unlike Android, which may reuse one under
				// FLAG_ACTIVITY_SINGLE_TOP or a manifest launch mode.
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
					for (ActivityController<? extends Activity> activity : activities)
						activity.get().finish();
				activities.add(Robolectric.buildActivity((Class<? extends Activity>) load(
						intent.getComponent().getClassName()), intent).setup());
			}
			for (ActivityController<? extends Activity> activity : new ArrayList<>(activities)) {
				if (activity.get().isFinishing()) {
					busy = true;
					activities.remove(activity);
					activity.pause().stop().destroy();
				}
			}
		}
	}

	/** The newest live activity of that class, or null. */
	public static <T extends Activity> T activity(Class<T> type) {
		for (int i = activities.size() - 1; i >= 0; i--)
			if (type.isInstance(activities.get(i).get()))
				return type.cast(activities.get(i).get());
		return null;
	}

	/** The running service of that class, or null. */
	public static <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> service = services.get(type.getName());
		return service == null ? null : type.cast(service.get());
	}

	static Class<?> load(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
