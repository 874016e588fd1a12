// Plain stand-in for the Facebook Audience Network banner: an empty view of the banner's height
// that loads no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize mSize;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		mSize = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				(int) (mSize.height * getResources().getDisplayMetrics().density));
	}

	/**
	 * Requests no ad, unlike the real banner.
	 */
	public void loadAd() {
	}
}
