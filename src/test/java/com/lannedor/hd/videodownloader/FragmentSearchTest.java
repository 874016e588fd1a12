/*
 * Exercises the search tab's link capture and its download flow against a local HTTPS server
 * started over a temporary folder, where each video id is a folder. openVideo fakes the page load
 * and the player script load so the app fetches that video's config. A tap on the download item
 * opens the resolution dialog, and download picks the first entry and confirms it. Requests and
 * completion broadcasts are checked through the shadow DownloadManager.
 */
package com.lannedor.hd.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import com.lannedor.hd.videodownloader.adapter.ItemResolution;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import vimeo.PlayerConfigServer;

public class FragmentSearchTest extends AppTest {
	@Rule
	public TemporaryFolder videos = new TemporaryFolder();
	private HttpsServer server;

	@Before
	public void setUp() throws Exception {
		// Two files under folder 123 give video 123 its two resolutions; the dialog labels them
		// 720x1280 and 360x640, as asserted below.
		new File(videos.newFolder("123"), "1280x720.mp4").createNewFile();
		new File(videos.getRoot(), "123/640x360.mp4").createNewFile();
		// Started before the app, so the first fetch finds the server listening.
		server = PlayerConfigServer.start(videos.getRoot());
		start();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server without waiting for exchanges still in progress.
		server.stop(0);
	}

	/** Lands the search tab's web view on a video page, with the events the WebView plays. */
	private void openVideo(String id) {
		WebView web = MainActivityLanneDor.webVideoView;
		web.loadUrl("https://vimeo.com/" + id);
		// The test fires the resource event itself, using a player script url; this is the event
		// that leads the app to fetch the config, and idle then runs that fetch.
		shadowOf(web).getWebViewClient().onLoadResource(web, "https://vimeo.com/player.js");
		idle();
	}

	private ListView tapDownload() {
		menu().performIdentifierAction(R.id.action_down, 0);
		idle();
		return (ListView) dialog().findViewById(R.id.list_resolution);
	}

	/** Downloads the first resolution of video 123; returns it and the request's shadow. */
	private ShadowRequest download(ItemResolution[] picked) {
		openVideo("123");
		ListView list = tapDownload();
		picked[0] = (ItemResolution) list.getItemAtPosition(0);
		// Selecting the row opens the confirm dialog, and its positive button starts the download.
		list.performItemClick(null, 0, 0);
		idle();
		clickPositive();
		return lastRequest();
	}

	private ShadowRequest lastRequest() {
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query());
		// Stays -1 when no download exists; otherwise it ends on the last row's id, which is taken
		// as the newest request.
		long id = -1;
		while (cursor.moveToNext()) {
			id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
		}
		return shadowOf(shadowOf(manager).getRequest(id));
	}

	@Test
	public void videoPageBindsItsResolutionsToTheDownloadButton() {
		openVideo("123");
		assertEquals("Link captured please press download button to download file.",
				ShadowToast.getTextOfLatestToast());
		ListView list = tapDownload();
		HashSet<String> labels = new HashSet<String>();
		for (int i = 0; i < list.getCount(); i++) {
			labels.add(list.getItemAtPosition(i).toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("720x1280", "360x640")), labels);
	}

	@Test
	public void downloadWithoutVideoToastsAndAFailedConfigBindsNothing() throws Exception {
		assertEquals(0, tapDownload().getCount());
		assertEquals("Please choose Video first.", ShadowToast.getTextOfLatestToast());
		Files.write(new File(videos.newFolder("456"), "config").toPath(), "<html>".getBytes());
		// Folder 999 does not exist and 456 holds a config that is not JSON. Each round opens 123
		// first, so good links are bound, and the failing video must then leave none.
		for (String failing : new String[] { "999", "456" }) {
			openVideo("123");
			openVideo(failing);
			assertEquals("Cannot get the links of this video.", ShadowToast.getTextOfLatestToast());
			assertEquals(0, tapDownload().getCount());
			assertEquals("Please choose Video first.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void confirmedResolutionIsHandedToTheDownloadManager() {
		ItemResolution[] picked = new ItemResolution[1];
		ShadowRequest request = download(picked);
		assertEquals(picked[0].getLink(), request.getUri().toString());
		// Saved as DownloadAll/<video id>.mp4 under external storage, whatever the link's own file
		// name is.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DownloadAll/123.mp4"),
				new File(request.getDestination().getPath()));

		ArrayList<ItemResolution> other = new ArrayList<ItemResolution>();
		// A link without an .mp4 ending is still saved under the id, as 124.mp4.
		other.add(new ItemResolution("720x1280", "https://player.vimeo.com/video/124/file", "124"));
		// An ftp link gets a toast instead of a download request.
		other.add(new ItemResolution("720x1280", "ftp://player.vimeo.com/video/125.mp4", "125"));
		activity.showDownloadDialog(other, 0);
		clickPositive();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "DownloadAll/124.mp4"),
				new File(lastRequest().getDestination().getPath()));
		activity.showDownloadDialog(other, 1);
		clickPositive();
		assertEquals("Cannot download this video.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void completedDownloadIsScannedAndToasted() {
		ShadowRequest request = download(new ItemResolution[1]);
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId());
		int toasts = ShadowToast.shownToastCount();
		// A failed download must add no toast, which the test checks by comparing the toast count
		// before and after.
		request.setStatus(DownloadManager.STATUS_FAILED);
		activity.sendBroadcast(complete);
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.sendBroadcast(complete);
		idle();
		assertEquals("Download finished", ShadowToast.getTextOfLatestToast());
		// The scan broadcast goes to the application, and its data must be the file the request
		// saved to.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
				.findFirst().get();
		assertEquals(request.getDestination(), scan.getData());
	}
}
