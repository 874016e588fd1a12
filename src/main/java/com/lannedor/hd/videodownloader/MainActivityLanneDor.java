/*
 * Main screen with two pager tabs: a search page and a downloaded-videos page. The action-bar menu
 * is swapped between a search menu and a file-manager menu as the page changes. A query submitted
 * in the SearchView goes to the search fragment. The download menu item then opens a resolution
 * picker and a confirmation dialog, and finally queues the chosen link with the system
 * DownloadManager into a DownloadAll folder on external storage. A completion receiver is
 * registered in onCreate, dropped in onStop and registered again in onResume, tracked by
 * isReceiverRegistered. Facebook banner and interstitial ads load on create, and the interstitial
 * is shown at several menu actions once loaded.
 */
package com.lannedor.hd.videodownloader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannedor.hd.videodownloader.adapter.DBSlidingTripAdapter;
import com.lannedor.hd.videodownloader.adapter.ItemResolution;
import com.lannedor.hd.videodownloader.adapter.ItemVideoFolder;
import com.lannedor.hd.videodownloader.adapter.ResolutionAdapter;
import com.lannedor.hd.videodownloader.constants.ICloudMusicPlayerConstants;
import com.lannedor.hd.videodownloader.fragment.FragmentDownload;
import com.lannedor.hd.videodownloader.fragment.FragmentSearch;
import com.lannedor.hd.videodownloader.setting.SettingManager;
import com.lannedor.hd.videodownloader.task.DownloadReceiver;
import com.lannedor.hd.videodownloader.view.PagerSlidingTabStrip;
import com.dailymotion.websdk.DMWebVideoView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.ypyproductions.abtractclass.fragment.IDBFragmentConstants;
import com.ypyproductions.dialog.utils.AlertDialogUtils;
import com.ypyproductions.dialog.utils.AlertDialogUtils.IOnDialogListener;
import com.ypyproductions.utils.ApplicationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivityLanneDor extends DBFragmentAPPS implements
		IDBFragmentConstants, ICloudMusicPlayerConstants {
	public static final String TAG = MainActivityLanneDor.class
			.getSimpleName();
	private ArrayList<Fragment> mListFragments = new ArrayList<Fragment>();
	private ArrayList<String> mListTitle = new ArrayList<String>();
	private DBSlidingTripAdapter mTabAdapters;
	private PagerSlidingTabStrip mPagerTabStrip;
	private ViewPager mViewPager;
	private SearchView searchView;
	private Menu mMenu;
	/**
	 * Guards the receiver so it is registered or unregistered at most once in a row. Unregistering
	 * a receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean isReceiverRegistered = false;
	private String mFilePath;
	private InterstitialAd interstitialAd;
	/**
	 * Screen width in pixels, set by getWidthDevice and read by setUpDialogResolution to size the
	 * resolution dialog.
	 */
	private int width;
	public Boolean shouldShowRationale;
	public static InterstitialAd mInterstitialAd;
	private AdView fbbanner;
	FragmentDownload mFragmentDown;
	public static DMWebVideoView webVideoView;
	private MenuItem menuItem;
	private DownloadReceiver downloadReceiver;
	private MenuItem btn_download;
	private MenuInflater inflater;
	private ProgressDialog waitingDialog;
	IntentFilter intentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_xonnari);

		// Called here for its side effect of asking for storage permission; the result is ignored.
		isStoragePermissionGranted();
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		// Both flags are set to true on every create.
		SettingManager.setFirstTime(this, true);
		SettingManager.setOnline(this, true);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagertabstrip);
		mPagerTabStrip.setVisibility(View.GONE);
		mPagerTabStrip.setIndicatorColor(getResources().getColor(
				R.color.tab_indicator_color));
		mPagerTabStrip.setBackgroundColor(getResources()
				.getColor(R.color.white));
		mPagerTabStrip.setTextColor(getResources().getColor(R.color.main_color));
		// Must run before setUpDownloadreceiver_xonnari. The receiver is built from
		// getFragmentDownload().getAllVideo(this), and getFragmentDownload returns null while
		// mListFragments is still empty.
		createTab_xonnari();
		getWidthDevice();
		setUpDownloadreceiver_xonnari();
		String fbId = getResources().getString(R.string.fbid);
		// Placement id comes from a string resource. The 50dp banner is added into
		// banner_container before loading.
		fbbanner = new AdView(this, fbId, AdSize.BANNER_HEIGHT_50);
		((LinearLayout) findViewById(R.id.banner_container)).addView(fbbanner);
		fbbanner.loadAd();
		interstitialAd = new InterstitialAd(this,
				getString(R.string.intercitial_ad_unit_id));
		interstitialAd.loadAd();
		showAdMob();
		// Cached once; the menu actions in onOptionsItemSelected and the delete dialog all use
		// this reference.
		mFragmentDown = getFragmentDownload();
	}

	public int getWidthDevice() {
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		return width;

	}

	private void setUpDownloadreceiver_xonnari() {
		intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The video list is read once here, so the receiver starts with the files present at
		// creation time.
		ArrayList<ItemVideoFolder> listfileAll = getFragmentDownload()
				.getAllVideo(this);
		downloadReceiver = new DownloadReceiver(this, listfileAll);
		this.registerReceiver(downloadReceiver, intentFilter);
		isReceiverRegistered = true;
	}

	private FragmentSearch getFragmentMainSearch() {
		isStoragePermissionGranted();

		// Returns null until createTab_xonnari has filled the list. It also returns null if the
		// fragment at HOME_INDEX is not a FragmentSearch.
		if (mListFragments == null || mListFragments.size() <= 0) {
			return null;
		}
		Fragment fragment = mListFragments.get(HOME_INDEX);
		if (fragment instanceof FragmentSearch) {
			return (FragmentSearch) fragment;
		}

		return null;
	}

	public FragmentDownload getFragmentDownload() {
		if (mListFragments == null || mListFragments.size() <= 0) {
			return null;
		}
		// Same lookup by TOP_HIT_INDEX. Callers get null when the list is empty or the type does
		// not match.
		Fragment fragment = mListFragments.get(TOP_HIT_INDEX);
		if (fragment instanceof FragmentDownload) {
			return (FragmentDownload) fragment;
		}

		return null;
	}

	private void createTab_xonnari() {
		mPagerTabStrip.setVisibility(View.VISIBLE);

		Fragment fragment = Fragment.instantiate(this,
				FragmentSearch.class.getName(), null);

		// Fragments and titles go into parallel lists that the adapter pairs by position. Their
		// order must agree with HOME_INDEX and TOP_HIT_INDEX used by the getters.
		mListFragments.add(fragment);
		mListTitle.add(getString(R.string.title_home).toUpperCase(Locale.US));

		Fragment fragment2 = Fragment.instantiate(this,
				FragmentDownload.class.getName(), null);
		mListFragments.add(fragment2);
		mListTitle.add(getString(R.string.title_hot_music).toUpperCase(
				Locale.US));
		mTabAdapters = new DBSlidingTripAdapter(getSupportFragmentManager(),
				mListFragments, mListTitle);

		mViewPager.setAdapter(mTabAdapters);
		mPagerTabStrip.setShouldExpand(true);
		mPagerTabStrip.setViewPager(mViewPager);
		mPagerTabStrip
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Relies on mMenu and inflater from onCreateOptionsMenu. Any page other
						// than home gets the file-manager menu.
						if (position != HOME_INDEX) {
							mMenu.clear();

							inflater.inflate(R.menu.menu_manager, mMenu);

						} else {
							// Clearing the menu drops the item listeners, so the search and
							// download items are wired again after re-inflating menu_main.
							// setUpButtonDownload(null) resets the download button until a video
							// is chosen.
							mMenu.clear();
							inflater.inflate(R.menu.menu_main, mMenu);
							setUpButtonDownload(null);
							setUpSearch();

						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {

					}
				});
		mViewPager.setCurrentItem(HOME_INDEX, true);
		// With two pages, a limit of 2 keeps both fragments attached while switching, so the
		// instances held in mListFragments stay live.
		mViewPager.setOffscreenPageLimit(2);

	}

	@Override
	protected void onResume() {
		// After onCreate the flag is already true, so this only re-registers after an onStop.
		if (!isReceiverRegistered) {
			registerReceiver(downloadReceiver, intentFilter);
			isReceiverRegistered = true;
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (isReceiverRegistered) {
			unregisterReceiver(downloadReceiver);
			isReceiverRegistered = false;
		}
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back first steps back in webVideoView's history, otherwise it finishes. The super
			// call is still made, and DBFragmentAPPS.onKeyDown consumes Back by returning true.
			if (webVideoView.canGoBack()) {
				webVideoView.goBack();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The inflater and menu are kept for the page listener, which rebuilds the menu on each
		// page change.
		inflater = getMenuInflater();
		getMenuInflater().inflate(R.menu.menu_main, menu);
		mMenu = menu;
		setUpSearch();
		setUpButtonDownload(null);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_refresh:
			mFragmentDown.openVideoFolder();
			break;
		case R.id.delete:
			// The confirmation dialog is shown only when the download fragment reports a checked
			// video; otherwise a toast is shown.
			if (mFragmentDown.isVideoCheck()) {
				deleteVideoDialog_xonnari();

			} else {
				Toast.makeText(getApplicationContext(), "No item selected",
						Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.markall:
			mFragmentDown.markAll();
			break;
		case R.id.unmarkall:
			mFragmentDown.unMarkAll();
			break;
		default:
			break;
		}

		// The super result is returned after handling instead of true.
		return super.onOptionsItemSelected(item);
	}

	public void processSearchData(String name) {
		FragmentSearch searchFragment = getFragmentMainSearch();
		if (searchFragment == null) {
			return;
		}
		// Switches to the search tab before searching. Passing null resets the download button, so
		// resolutions from an earlier video are not offered.
		mViewPager.setCurrentItem(HOME_INDEX, true);
		searchFragment.searchViaVimeo(name);
		setUpButtonDownload(null);
	}

	public void hiddenVirtualKeyBoard() {
		if (searchView != null) {
			searchView.clearFocus();
			ApplicationUtils.hiddenVirtualKeyboard(this, searchView);
		}
	}

	/**
	 * The listener captures the resolutions given at this call. Each later call replaces the
	 * listener with one bound to the new list, and null means no video is chosen.
	 */
	public void setUpButtonDownload(final ArrayList<ItemResolution> resolutions) {
		btn_download = mMenu.findItem(R.id.action_down);
		btn_download
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (resolutions == null) {
							Toast.makeText(getApplicationContext(),
									"Please choose Video first.",
									Toast.LENGTH_SHORT).show();
						}
						setUpDialogResolution(resolutions);
						if (interstitialAd.isAdLoaded()) {
							interstitialAd.show();
						}
						return false;
					}
				});
	}

	public void setUpSearch() {
		menuItem = mMenu.findItem(R.id.action_search);
		searchView = (SearchView) menuItem.getActionView();
		searchView.setSubmitButtonEnabled(true);

		// setUpSearch runs on every rebuild of the home menu, so a loaded interstitial can show
		// each time the home page is selected.
		if (interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}

		// The hint is wrapped in an HTML font tag so it renders in white.
		searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>"
				+ getResources().getString(R.string.title_search) + "</font>"));
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String text) {
				processSearchData(text);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the field loses focus, the search action view collapses and the query is
				// cleared. Passing false to setQuery keeps this from submitting.
				if (!hasFocus) {

					MenuItem menuItem = mMenu.findItem(R.id.action_search);

					if (menuItem != null) {
						menuItem.collapseActionView();
					}
					searchView.setQuery("", false);
				}

			}
		});
	}

	public void setUpDialogResolution(final ArrayList<ItemResolution> resolutions) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.MyDialog);
		LayoutInflater inflater = getLayoutInflater();

		// Custom view holding the resolution list and a cancel label. Picking a row opens the
		// confirmation dialog for that position and closes this one.
		View view = inflater.inflate(R.layout.layout_video_resolution_xonnari,
				null);

		ListView listResolution = (ListView) view
				.findViewById(R.id.list_resolution);
		final AlertDialog alertDialog = builder.create();

		final TextView btn_cancel = (TextView) view
				.findViewById(R.id.cancel_download);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		ResolutionAdapter adapter = new ResolutionAdapter(this, resolutions);
		listResolution.setAdapter(adapter);

		listResolution.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				showDownloadDialog(resolutions, position);
				alertDialog.dismiss();

			}
		});
		adapter.notifyDataSetChanged();

		alertDialog.setView(view);
		alertDialog.setCanceledOnTouchOutside(false);
		// Sizes are in pixels, by width bucket. For example, width 1440 gives 1080x1200, width 800
		// gives 720x800 and width 600 gives 480x533.
		if (width >= 1080) {
			alertDialog.getWindow().setLayout(1080, 1200);
		} else if (width < 1080 && width >= 720) {

			alertDialog.getWindow().setLayout(720, 800);
		} else if (width < 720) {
			alertDialog.getWindow().setLayout(480, 533);
		}
		alertDialog.show();
	}

	public void showDownloadDialog(final ArrayList<ItemResolution> resolutions,
			final int position) {
		if (interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		}
		Dialog dialog = AlertDialogUtils.createFullDialog(this,
				R.drawable.small, R.string.title_down, R.string.yes_down,
				R.string.no_down, R.string.descript_down,
				new IOnDialogListener() {

					@Override
					public void onClickButtonPositive() {
						// position indexes the same list the adapter displayed. The toast reports
						// whether downloadVideo queued the request.
						boolean queued = downloadVideo(resolutions.get(position).getLink(),
								resolutions.get(position).getIdVideo());
						Toast.makeText(getApplicationContext(), queued
								? "Downloading video! Please wait for a moment!"
								: "Cannot download this video.",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onClickButtonNegative() {

					}
				});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	private void deleteVideoDialog_xonnari() {
		Dialog dialog = AlertDialogUtils.createFullDialog(this,
				R.drawable.small, R.string.title_del, R.string.yes_del,
				R.string.no_del, R.string.descript_del, new IOnDialogListener() {

					@Override
					public void onClickButtonPositive() {
						// Deletes whatever videos are checked in the cached download fragment.
						mFragmentDown.deleteVideo();
					}

					@Override
					public void onClickButtonNegative() {

					}
				});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	/** Returns whether the DownloadManager took the request. */
	public boolean downloadVideo(String url, String name) {
		try {
			String folder = Environment.getExternalStorageDirectory()
					+ File.separator
					+ "DownloadAll"
							+ File.separator;
			File file = new File(folder);
			if (!file.exists()) {
				// mkdir creates only the last directory level.
				file.mkdir();
			}
			if (url.contains(".mp4")) {
				mFilePath = "file://" + folder + "/" + name + ".mp4";
			} else if (url.contains(".3gp")) {
				mFilePath = "file://" + folder + "/" + name + ".3gp";
			} else if (url.contains(".avi")) {
				mFilePath = "file://" + folder + "/" + name + ".avi";
			} else {
				mFilePath = "file://" + folder + "/" + name + ".mp4";
			}

			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setDestinationUri(Uri.parse(mFilePath));
			// The notification stays visible after the download completes.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			manager.enqueue(request);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setUpLoadingDialog() {
		// A new dialog is created on each call. setUpDismissLoading dismisses the most recent one
		// and needs this method to have run first.
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("");
		waitingDialog.setMessage("Loading data. Please wait...");
		waitingDialog.show();
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(true);
	}

	public void setUpDismissLoading() {
		waitingDialog.dismiss();
	}

	private void showAdMob() {
		RelativeLayout layout_ad = (RelativeLayout) findViewById(R.id.layout_ad);
		// Only hides the ad container when offline. Nothing shows it again later.
		if (!ApplicationUtils.isOnline(this)) {
			layout_ad.setVisibility(View.GONE);

		}
	}

	@SuppressLint("NewApi")
	public boolean isStoragePermissionGranted() {
		// On API 23 and above, WRITE_EXTERNAL_STORAGE is requested with code 1 in both branches.
		// The method returns true if it is already granted and false otherwise. The rationale
		// check only logs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
				return true;
			} else {

				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Log.v(TAG, "Permission is revoked");

				} 
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
					return false;
				

				
			}
		} else { // permission is automatically granted on sdk<23 upon installation
			Log.v(TAG, "Permission is granted");
			return true;
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first result is read, because requests here ask for WRITE_EXTERNAL_STORAGE
		// alone with request code 1. A request made while another is pending gets empty arrays.
		if (grantResults.length == 0) {
			return;
		}
		// A grant is only logged. A denial records the rationale state below.
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);

		}
		if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

			// shouldShowRationale records whether the system would still show the rationale. False
			// after a denial can mean the user chose not to be asked again.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				shouldShowRationale = true;
			} else {
				shouldShowRationale = false;
			}

		}
	}

}
