/*
 * Looks up the finished download's row by the id carried in the broadcast and acts only when that
 * row's status is successful; a failed download is passed over with no message.
 */
package com.lannedor.hd.videodownloader.task;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.lannedor.hd.videodownloader.adapter.ItemVideoFolder;

import java.util.ArrayList;

/**
 * Handles DownloadManager's completion broadcast: a download that succeeded is handed to the media
 * scanner, so the media store lists it, and the user is told.
 */
public class DownloadReceiver extends BroadcastReceiver {
	private Context mContext;
	private ArrayList<ItemVideoFolder> mListVideo;

	public DownloadReceiver(Context context, ArrayList<ItemVideoFolder> listVideo) {
		mContext = context;
		mListVideo = listVideo;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Falls back to -1 when the broadcast carries no id.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadManager manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
		// moveToFirst is false when no row matches the id, which skips the branch.
		if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(
				DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
			String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			// The scan request carries the file's local uri, and the scanner then enters that file
			// in the media store.
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(localUri)));
			Toast.makeText(mContext, "Download finished", Toast.LENGTH_SHORT).show();
		}
		// Closed on both paths, whether or not a row matched.
		cursor.close();
	}
}
