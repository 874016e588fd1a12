// Plain stand-in for the Facebook Audience Network interstitial: it never loads an ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context, String placementId) {
	}

	public void loadAd() {
	}

	/**
	 * Always false; the real one turns true once loaded.
	 */
	public boolean isAdLoaded() {
		return false;
	}

	public void show() {
	}
}
