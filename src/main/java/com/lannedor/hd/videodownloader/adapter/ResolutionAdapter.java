package com.lannedor.hd.videodownloader.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One row per resolution label. A null list, passed while no video is chosen, shows no rows.
 */
public class ResolutionAdapter extends ArrayAdapter<ItemResolution> {

	public ResolutionAdapter(Context context, ArrayList<ItemResolution> resolutions) {
		// ArrayAdapter cannot count a null list. A fresh empty list keeps getCount at 0, while a
		// given list is shared with the caller.
		super(context, android.R.layout.simple_list_item_1,
				resolutions == null ? new ArrayList<ItemResolution>() : resolutions);
	}
}
