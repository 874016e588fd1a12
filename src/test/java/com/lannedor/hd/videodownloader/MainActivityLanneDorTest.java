/*
 * Checks the activity's own behaviour after start: the tabs, the stored settings, the storage
 * request and the download receiver's life cycle. It also covers the menu swap between tabs, site
 * search, back navigation, the quit and rate dialogs, and the handling of a denied storage
 * request. Each test begins from a started activity whose pending tasks have run.
 */
package com.lannedor.hd.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lannedor.hd.videodownloader.constants.ICloudMusicPlayerConstants;
import com.lannedor.hd.videodownloader.setting.SettingManager;

import org.junit.Before;
import org.junit.Test;

public class MainActivityLanneDorTest extends AppTest {
	/**
	 * Only the action matters, since this intent is matched against the filters of registered
	 * receivers and is never sent.
	 */
	private static final Intent COMPLETE = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

	@Before
	public void setUp() {
		start();
	}

	private ViewGroup tabs() {
		// The strip's only child is the LinearLayout of tab views, so child i is tab i.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pagertabstrip)).getChildAt(0);
	}

	@Test
	public void startShowsTabsStoresSettingsAsksStorageAndRegistersReceiver() {
		assertEquals("SEARCH", ((TextView) tabs().getChildAt(0)).getText().toString());
		assertEquals("DOWNLOADS", ((TextView) tabs().getChildAt(1)).getText().toString());
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		SharedPreferences settings = activity.getSharedPreferences(SettingManager.PREFERENCES, 0);
		// The default passed here is false, so true shows that start wrote each flag.
		assertTrue(settings.getBoolean(SettingManager.KEY_FIRST_TIME, false));
		assertTrue(settings.getBoolean(SettingManager.KEY_ONLINE, false));
		assertEquals(STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(COMPLETE));
	}

	@Test
	public void stopDropsTheReceiverAndResumeRegistersItAgain() {
		// The receiver must be removed on stop and registered again on resume.
		controller.pause().stop();
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(COMPLETE));
		controller.restart().resume();
		assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(COMPLETE));
	}

	@Test
	public void tabSwitchSwapsTheMenu() {
		// The tab click changes the page, and idle runs what the change posts before the menu is
		// read.
		tabs().getChildAt(1).performClick();
		idle();
		assertNotNull(menu().findItem(R.id.delete));
		assertNull(menu().findItem(R.id.action_down));
		tabs().getChildAt(0).performClick();
		idle();
		assertNotNull(menu().findItem(R.id.action_down));
		assertNull(menu().findItem(R.id.markall));
	}

	@Test
	public void searchLoadsTheSiteSearchInTheSearchTab() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
		// Starts on the downloads page to show that a search switches back to the search page.
		pager.setCurrentItem(1);
		// Storage is granted first here; the next test covers a search while the request is still
		// unanswered.
		answerStorage(PackageManager.PERMISSION_GRANTED);
		search.setQuery("cats", true);
		WebView web = MainActivityLanneDor.webVideoView;
		assertEquals(ICloudMusicPlayerConstants.url_vimeo_search + "cats", shadowOf(web).getLastLoadedUrl());
		assertEquals(0, pager.getCurrentItem());

		// The test calls the client itself: page start must show a dialog and page finish must
		// hide it.
		shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
		assertTrue(dialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void searchWhileTheStorageRequestIsPendingStillSearches() {
		((SearchView) menu().findItem(R.id.action_search).getActionView()).setQuery("dogs", true);
		assertEquals(ICloudMusicPlayerConstants.url_vimeo_search + "dogs",
				shadowOf(MainActivityLanneDor.webVideoView).getLastLoadedUrl());
	}

	@Test
	public void backStepsThroughTheWebHistoryThenLeaves() {
		WebView web = MainActivityLanneDor.webVideoView;
		// With two history entries, the first back steps back in the page, and the second finds no
		// history left and finishes the activity.
		shadowOf(web).pushEntryToHistory(ICloudMusicPlayerConstants.url_default);
		shadowOf(web).pushEntryToHistory("https://vimeo.com/123");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void quitLeadsToRateAndRateOpensTheStoreAndCloses() {
		activity.showQuitDialog();
		clickPositive();
		assertEquals(activity.getString(R.string.title_rate), shadowOf(dialog()).getTitle().toString());
		clickPositive();
		assertEquals(ICloudMusicPlayerConstants.url_app,
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void quitNegativeOpensTheDeveloperPageAndRateNegativeCloses() {
		activity.showQuitDialog();
		clickNegative();
		// The negative button on the quit dialog opens the developer page but keeps the activity
		// open.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
				.startsWith("https://play.google.com/store/apps/developer"));
		assertFalse(activity.isFinishing());
		activity.showRateDialog();
		clickNegative();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyPositiveClickEightCloses() {
		// Any code but 8, here 7, leaves the activity open.
		activity.doPositiveClick(7);
		assertFalse(activity.isFinishing());
		activity.doPositiveClick(8);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deniedStorageRecordsWhetherTheRationaleWouldShow() {
		answerStorage(PackageManager.PERMISSION_DENIED);
		// With the rationale flag at its default, the recorded value is false; once the flag is
		// set below, the recorded value must be true.
		assertEquals(Boolean.FALSE, activity.shouldShowRationale);
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		// Asks again so that a second request is pending for answerStorage to answer.
		activity.isStoragePermissionGranted();
		answerStorage(PackageManager.PERMISSION_DENIED);
		assertEquals(Boolean.TRUE, activity.shouldShowRationale);
	}
}
