/*
 * Binds each ItemVideoFolder to a row layout and inflates a row only when the list has no view to
 * recycle. The check box writes its state back into the item, so the items themselves record which
 * videos are marked.
 */
package com.lannedor.hd.videodownloader.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannedor.hd.videodownloader.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One row per video: thumbnail, title, duration (minutes:seconds) and a check box that shows and
 * sets the video's mark.
 */
public class VideoFolderAdapter extends ArrayAdapter<ItemVideoFolder> {
	private Activity mActivity;

	public VideoFolderAdapter(Activity activity, Context context, ArrayList<ItemVideoFolder> videos) {
		super(context, R.layout.item_video_folder, videos);
		mActivity = activity;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.item_video_folder, parent, false);
		}
		final ItemVideoFolder item = getItem(position);
		((ImageView) view.findViewById(R.id.img_video)).setImageBitmap(item.getThumbnail());
		((TextView) view.findViewById(R.id.title_video)).setText(item.getTitle());
		// The media store gives the duration in milliseconds, or nothing for an unscanned file.
		long seconds = item.getDuration() == null ? 0 : Long.parseLong(item.getDuration()) / 1000;
		((TextView) view.findViewById(R.id.duration_video)).setText(String.format(Locale.US,
				"%d:%02d", seconds / 60, seconds % 60));
		CheckBox check = (CheckBox) view.findViewById(R.id.check_video);
		// A recycled row still shows the previous item's state, so the box is reset from this item
		// on every bind.
		check.setChecked(item.getCheck() == 1);
		// The listener is replaced on each bind, so a recycled box writes to the item now in this
		// row; setChecked above fires no click, so it leaves the item unchanged.
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item.setCheck(((CheckBox) v).isChecked() ? 1 : 0);
			}
		});
		return view;
	}
}
