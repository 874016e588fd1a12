/*
 * Exercises the downloads tab against the test media store. setUp inserts two videos with real
 * files and then starts the app, so the list loads. The tests read rows through the ListView,
 * drive the options menu, and check the files on disk and the list afterwards; one test adds a
 * video after start to exercise refresh.
 */
package com.lannedor.hd.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class FragmentDownloadTest extends AppTest {
	private File first;
	private File second;

	@Before
	public void setUp() throws Exception {
		// Durations are in milliseconds: 65000 must show as 1:05 and 3000 as 0:03.
		first = addVideo("first.mp4", 65000);
		second = addVideo("second.mp4", 3000);
		start();
	}

	/** Puts a video in the media store as the phone's media scanner would, with its file. */
	private File addVideo(String name, long duration) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
		// The store builds the DATA path from this folder and the name, and the file is then
		// created at that path so deletions can be checked on disk.
		values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/DownloadAll/");
		values.put(MediaStore.Video.Media.DURATION, duration);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		// The folder may not exist yet, and createNewFile would throw without it.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	private ListView list() {
		ListView list = (ListView) activity.findViewById(R.id.list_video_folder);
		// Creates the row views so getChildAt returns them without a layout pass.
		shadowOf(list).populateItems();
		return list;
	}

	private String text(int row, int id) {
		return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
	}

	private CheckBox check(int row) {
		return (CheckBox) list().getChildAt(row).findViewById(R.id.check_video);
	}

	@Test
	public void downloadsTabListsTheVideosWithTitlesAndDurations() {
		assertEquals(2, list().getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.no_video_folder).getVisibility());
		String rows = text(0, R.id.title_video) + text(0, R.id.duration_video) + text(1, R.id.title_video)
				+ text(1, R.id.duration_video);
		// Each row's title and duration are joined, so every contains check ties a duration to its
		// own title, whichever row it sits in.
		assertTrue(rows, rows.contains("first.mp41:05") && rows.contains("second.mp40:03"));
	}

	@Test
	public void deleteRemovesOnlyTheMarkedVideo() {
		// The row order is not fixed, so the row holding first.mp4 is found by its title.
		int row = text(0, R.id.title_video).equals("first.mp4") ? 0 : 1;
		// A click, not setChecked, so the adapter's listener records the mark on the item.
		check(row).performClick();
		shadowOf(activity).clickMenuItem(R.id.delete);
		clickPositive();
		assertFalse(first.exists());
		assertTrue(second.exists());
		assertEquals(1, list().getChildCount());
		assertEquals("second.mp4", text(0, R.id.title_video));
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteWithNothingMarkedSaysSo() {
		shadowOf(activity).clickMenuItem(R.id.delete);
		assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
		assertTrue(first.exists() && second.exists());
	}

	@Test
	public void markAllThenUnmarkAll() {
		shadowOf(activity).clickMenuItem(R.id.markall);
		assertTrue(check(0).isChecked() && check(1).isChecked());
		shadowOf(activity).clickMenuItem(R.id.unmarkall);
		assertFalse(check(0).isChecked() || check(1).isChecked());
	}

	@Test
	public void markAllAndDeleteBeforeTheListLoadsOrWithNoVideos() {
		// Built after start, so its loading task waits in the paused executor and the presses
		// reach an activity whose list has not loaded yet.
		MainActivityLanneDor loading = Robolectric.buildActivity(MainActivityLanneDor.class).setup().get();
		shadowOf(loading).clickMenuItem(R.id.markall);
		shadowOf(loading).clickMenuItem(R.id.delete);
		assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Cursor rows = resolver.query(videos, new String[] { MediaStore.Video.Media._ID }, null, null, null);
		// Empties the store so that the second start finds no videos.
		while (rows.moveToNext()) {
			resolver.delete(ContentUris.withAppendedId(videos, rows.getLong(0)), null, null);
		}
		start();
		// The empty view is shown, and marking or unmarking all on the empty list must not throw.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_video_folder).getVisibility());
		shadowOf(activity).clickMenuItem(R.id.markall);
		shadowOf(activity).clickMenuItem(R.id.unmarkall);
	}

	@Test
	public void refreshListsAVideoAddedAfterTheStart() throws Exception {
		addVideo("third.mp4", 1000);
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		// Runs the reload task that the refresh item queued.
		idle();
		assertEquals(3, list().getChildCount());
	}
}
