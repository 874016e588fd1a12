/*
 * Shared constants: list indexes, an advertisement flag, and the web addresses that the search
 * page loads or appends query text to.
 */
package com.lannedor.hd.videodownloader.constants;

public interface ICloudMusicPlayerConstants {
	int HOME_INDEX = 0;
	int TOP_HIT_INDEX = 1;
	boolean SHOW_ADVERTISEMENT = true;
	static final String URL_MORE_APPS = "https://play.google.com/store/apps/developer?id=Example+Developer";
	static final String url_vimeo_search = "https://vimeo.com/search/page:1/sort:relevance?q=";
	static final String url_app = "market://details?id=com.lannedor.hd.videodownloader";
	static final String url_default = "https://vimeo.com/";
}
