/*
 * Lists video files whose stored path contains "DownloadAll", using a MediaStore query, and shows
 * them with thumbnails or shows a "no video" label when none match. findView starts the first
 * load. openVideoFolder runs getAllVideo on a background task and binds the rows in onPostExecute.
 * The arrAllVideo list is shared by the load, the adapter and the mark, unmark and delete methods,
 * which read or set each item's check flag and then refresh the adapter. Only loads after the
 * first show and dismiss the activity's loading dialog, which isFirst tracks.
 */
package com.lannedor.hd.videodownloader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannedor.hd.videodownloader.MainActivityLanneDor;
import com.lannedor.hd.videodownloader.R;
import com.lannedor.hd.videodownloader.adapter.ItemVideoFolder;
import com.lannedor.hd.videodownloader.adapter.VideoFolderAdapter;
import com.lannedor.hd.videodownloader.constants.ICloudMusicPlayerConstants;
import com.ypyproductions.abtractclass.fragment.DBFragment;

import java.io.File;
import java.util.ArrayList;

public class FragmentDownload extends DBFragment implements
		ICloudMusicPlayerConstants {

	/**
	 * Replaced on every load, first by an empty list and then by the query result; the adapter is
	 * built over it, and mark, unmark and delete work on its items.
	 */
	private ArrayList<ItemVideoFolder> arrAllVideo;
	/**
	 * Set true when a load starts; nothing here sets it back.
	 */
	public boolean isFrameFolderShow = false;
	private ListView mListVideoFolder;
	private TextView mVideoFolderPath;
	View rootView;
	private Activity mActivity;
	private VideoFolderAdapter adapter;
	private MainActivityLanneDor mContext;
	private TextView mNoVideo;

	/**
	 * True until the first load finishes, so the first load shows no loading dialog and later
	 * loads show and dismiss one.
	 */
	private boolean isFirst = true;

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_download_xonnari, parent,
				false);
		mListVideoFolder = (ListView) rootView
				.findViewById(R.id.list_video_folder);
		mVideoFolderPath = (TextView) rootView
				.findViewById(R.id.path_video_folder);
		mActivity = getActivity();
		return rootView;
	}

	@Override
	public void findView() {
		// Reads rootView, so onInflateLayout must already have run; the cast requires the host
		// activity to be MainActivityLanneDor.
		mContext = (MainActivityLanneDor) getActivity();
		mNoVideo = (TextView) rootView.findViewById(R.id.no_video_folder);
		openVideoFolder();
	}

	public void openVideoFolder() {
		new AsyncTask<Void, Void, ArrayList<ItemVideoFolder>>() {
			protected void onPostExecute(ArrayList<ItemVideoFolder> result) {
				mVideoFolderPath.setText(Environment
						.getExternalStorageDirectory() + "/DownloadAll");
				// On an empty result the adapter field is not replaced, so after a first empty
				// load it stays null and markAll, unMarkAll and isVideoCheck have nothing to act
				// on.
				if (arrAllVideo.size() > 0) {
					mNoVideo.setVisibility(View.GONE);
					mListVideoFolder.setVisibility(View.VISIBLE);
					adapter = new VideoFolderAdapter(mContext,
							mContext.getApplicationContext(), arrAllVideo);
					adapter.notifyDataSetChanged();
					mListVideoFolder.setAdapter(adapter);
				} else {
					mNoVideo.setVisibility(View.VISIBLE);
					mListVideoFolder.setVisibility(View.GONE);
				}
				// Matches doInBackground, which shows the dialog only when isFirst is false, so a
				// dialog is dismissed only after one was shown.
				if (!isFirst) {
					mContext.setUpDismissLoading();
				}
				isFirst = false;
				super.onPostExecute(result);
			}

			@Override
			protected ArrayList<ItemVideoFolder> doInBackground(Void... params) {
				arrAllVideo = new ArrayList<ItemVideoFolder>();
				isFrameFolderShow = true;
				if (!isFirst) {
					// doInBackground runs on a worker thread, so the dialog has to be shown
					// through the UI thread.
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mContext.setUpLoadingDialog();
						}
					});
				}
				arrAllVideo = getAllVideo(mContext);
				return arrAllVideo;
			}
		}.execute(null, null, null);
	}

	public ArrayList<ItemVideoFolder> getAllVideo(MainActivityLanneDor callback) {
		ArrayList<ItemVideoFolder> listAllVideo = new ArrayList<ItemVideoFolder>();
		// LIKE with "%DownloadAll%" matches the text anywhere in the path, so both
		// "/sdcard/DownloadAll/a.mp4" and "/x/DownloadAllOld/b.mp4" match.
		String selection = MediaStore.Video.Media.DATA + " like?";
		String[] selectionArgs = new String[] { "%DownloadAll%" };
		String[] projection = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.TAGS };
		// Rows come back newest first by date taken, and the list keeps that order.
		Cursor cursor = callback.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN
						+ " DESC");
		// moveToFirst is false for an empty result, which returns an empty list; the column
		// indexes follow the projection order, and _ID at index 0 is never read.
		if (cursor.moveToFirst()) {
			do {
				String dataPath = cursor.getString(1);
				String title = cursor.getString(2);
				String duration = cursor.getString(3);
				String artist = cursor.getString(4);
				String tags = cursor.getString(5);
				// A thumbnail is decoded for each row inside this loop, so the load time grows
				// with the number of matching videos.
				ItemVideoFolder ivf = new ItemVideoFolder(title, dataPath, duration,
						artist, tags, 0, getVideoThumbnail(dataPath));
				listAllVideo.add(ivf);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listAllVideo;
	}

	/**
	 * True when at least one item is marked; false for an empty list or before the first load.
	 */
	public boolean isVideoCheck() {
		int i, j = 0;
		boolean value = false;
		if (arrAllVideo == null) {
			return false;
		}
		// j counts marked items; value becomes true at the first marked one, and the loop still
		// runs through the rest of the list.
		for (i = 0; i < arrAllVideo.size(); i++) {
			if (arrAllVideo.get(i).getCheck() == 1) {
				j += 1;
			}
			if (j > 0)
				value = true;
		}
		return value;
	}

	public void markAll() {
		// No adapter yet: the list has not loaded, or it is empty.
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < arrAllVideo.size(); i++) {
			// Every item's flag is changed first, then a single notify redraws the list.
			arrAllVideo.get(i).setCheck(1);
		}
		adapter.notifyDataSetChanged();
	}

	public void unMarkAll() {
		// Same guard as markAll: with no adapter there is no list to redraw.
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < arrAllVideo.size(); i++) {
			arrAllVideo.get(i).setCheck(0);
		}
		adapter.notifyDataSetChanged();
	}

	public void deleteVideo() {
		try {
			// Set when any marked file is still on disk after the delete attempt, and it chooses
			// which toast text is shown.
			boolean failed = false;
			for (int i = 0; i < arrAllVideo.size(); i++) {
				if (arrAllVideo.get(i).getCheck() == 1) {
					File file = new File(arrAllVideo.get(i).getData());
					// A file that is still there stays listed and marked.
					if (!file.delete() && file.exists()) {
						failed = true;
						continue;
					}
					// The scan request lets the media store update its entry for the removed path,
					// so the next query should not list it again.
					mContext.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(new File(arrAllVideo.get(i)
											.getData()))));
					// Removing an item shifts the later ones down by one, so i is decreased to
					// look at the same index again: with marked items at 2 and 3, removing 2 moves
					// the old 3 to index 2, and i-- then i++ checks it.
					arrAllVideo.remove(i);
					i--;
				}
			}
			adapter.notifyDataSetChanged();
			Toast.makeText(mContext, failed ? "Some videos could not be deleted" : "Deleted",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Bitmap getVideoThumbnail(String videoPath) {
		Bitmap thumbBitmap = null;
		// On API 8 and later a micro-size thumbnail is tried first, and its result is returned
		// whenever it is not null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			thumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
			if (thumbBitmap != null){
				return thumbBitmap;
			}				
		}
		// fall back to MediaMetadataRetriever, reached through reflection
		Class<?> retrieverClass = null;
		Object retriever = null;
		try {
			retrieverClass = Class
					.forName("android.media.MediaMetadataRetriever");
			retriever = retrieverClass.newInstance();
			retrieverClass.getMethod("setDataSource", String.class)
					.invoke(retriever, videoPath);
			// Up to API 9 captureFrame is used; later versions first try the embedded picture
			// bytes.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
				thumbBitmap = (Bitmap) retrieverClass.getMethod(
						"captureFrame").invoke(retriever);
			} else {
				byte[] bytePic = (byte[]) retrieverClass.getMethod(
						"getEmbeddedPicture").invoke(retriever);
				if (bytePic != null) {
					thumbBitmap = BitmapFactory.decodeByteArray(bytePic, 0,
							bytePic.length);
				}
				// A frame is grabbed when there are no embedded picture bytes or they do not
				// decode to a bitmap.
				if (thumbBitmap == null)
					thumbBitmap = (Bitmap) retrieverClass.getMethod(
							"getFrameAtTime").invoke(retriever);
			}
		} catch (Exception ex) {
		} finally {
			// Runs after success and after any exception, releasing the retriever whenever one was
			// created; errors from release are ignored.
			try {
				if (retrieverClass != null && retriever != null) {
					retrieverClass.getMethod("release").invoke(retriever);
				}
			} catch (Exception ignored) {
			}
		}
		// Null when every attempt failed, because exceptions in the fallback are swallowed.
		return thumbBitmap;
	}

}
