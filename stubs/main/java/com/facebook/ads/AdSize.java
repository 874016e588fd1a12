// Plain stand-in for the Facebook Audience Network ad size: no ad service is reached.
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50(50);

	final int height;

	AdSize(int height) {
		this.height = height;
	}
}
