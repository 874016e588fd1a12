/*
 * Hosts a web view that browses Vimeo. Whenever the current page URL is a numeric video page, it
 * fetches that video's player config and passes the resolutions it finds to the activity's
 * download button. setUpWebView and searchViaVimeo load pages and then call getIdVideo. getIdVideo
 * installs a WebViewClient whose onLoadResource takes the id from the end of the URL and calls
 * getLinkVideo. getLinkVideo fetches and parses the config on a background task and reports the
 * result in onPostExecute. Page start and page finish show and dismiss the activity's loading
 * dialog.
 */
package com.lannedor.hd.videodownloader.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lannedor.hd.videodownloader.MainActivityLanneDor;
import com.lannedor.hd.videodownloader.R;
import com.lannedor.hd.videodownloader.adapter.ItemResolution;
import com.lannedor.hd.videodownloader.constants.ICloudMusicPlayerConstants;
import com.lannedor.hd.videodownloader.task.JsonVimeoParser;
import com.lannedor.hd.videodownloader.task.TaskLoadData;
import com.dailymotion.websdk.DMWebVideoView;
import com.ypyproductions.abtractclass.fragment.DBFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearch extends DBFragment implements
		ICloudMusicPlayerConstants {

	private MainActivityLanneDor mContext;
	View rootView;
	private Activity mActivity;
	private DMWebVideoView webView;
	private WebSettings webSettings;
	private String urlCur;
	private String idVideo;
	/**
	 * The last video page a fetch was started for; it is compared with urlCur so that repeated
	 * resource loads on the same page do not start the fetch again.
	 */
	private String urlOld;
	private String urlConfig;
	/**
	 * Static, so it is shared by all instances and overwritten by each parse.
	 */
	private static ArrayList<HashMap<String, String>> arrayList;

	private String configResponse;
	private JSONObject jsonObject;
	private JsonVimeoParser jsonVimeoParser;
	ArrayList<ItemResolution> arrResolution;

	/**
	 * 1 until the first video id is captured, then 2 for every later one, so the first branch in
	 * onLoadResource runs only once.
	 */
	private int count = 1;

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_webview_xonnari, parent,
				false);
		mActivity = getActivity();
		return rootView;
	}

	@Override
	public void findView() {
		mContext = (MainActivityLanneDor) getActivity();
		setUpWebView();
		// Must come after setUpWebView, which assigns webView.
		MainActivityLanneDor.webVideoView = webView;
	}

	public void setUpWebView() {
		webView = (DMWebVideoView) rootView.findViewById(R.id.dmWebVideoView);
		webSettings = webView.getSettings();
		webView.setWebChromeClient(new WebChromeClient());
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(url_default);
		getIdVideo();
	}

	public void searchViaVimeo(String key) {
		// Uri.encode percent-escapes the key, so "cat video" is sent as "cat%20video".
		webView.loadUrl(url_vimeo_search + Uri.encode(key));
		// A new client replaces the old one, but urlOld and count live on the fragment and keep
		// their values.
		getIdVideo();
		mContext.hiddenVirtualKeyBoard();
	}

	public void getIdVideo() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps clicked links inside this web
				// view.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mContext.setUpLoadingDialog();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				if (view.getUrl() != null) {
					if (view.getUrl().matches("https://vimeo.com/([0-9]+)")) {
						urlCur = view.getUrl();
						if (urlOld == null && count == 1) {
							urlOld = urlCur;
							int index = urlOld.lastIndexOf("/");
							if (index != -1) {
								// The id is the text after the last slash, for example "12345".
								idVideo = urlOld.substring(index + 1);
								getLinkVideo();
								count++;
							}
						} else if (!urlOld.equals(urlCur) && count == 2) {
							urlOld = urlCur;
							int index = urlOld.lastIndexOf("/");
							if (index != -1) {
								idVideo = urlOld.substring(index + 1);
								getLinkVideo();
							}
						}
					}
				}
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mContext.setUpDismissLoading();
				super.onPageFinished(view, url);
			}
		});
	}

	// fetch the Vimeo player config and collect the available resolutions
	public void getLinkVideo() {
		// The id is read now, as the page may move to another video before the fetch runs.
		final String idVideo = this.idVideo;
		new AsyncTask<Void, Void, ArrayList<ItemResolution>>() {

			@Override
			protected ArrayList<ItemResolution> doInBackground(Void... params) {
				arrResolution = null;
				urlConfig = "https://player.vimeo.com/video/" + idVideo
						+ "/config";
				TaskLoadData serviceCall = new TaskLoadData();
				configResponse = serviceCall.makeServiceCall(urlConfig, TaskLoadData.GET);
				if (configResponse != null) {
					try {
						jsonObject = new JSONObject(configResponse);
						// The parser is prepared with this response before its instance is read.
						JsonVimeoParser.prepare(jsonObject);
						jsonVimeoParser = JsonVimeoParser.getInstance();
						arrayList = jsonVimeoParser.getAllVideo();
						// A new list is made only after the JSON parses; when the response is null
						// or does not parse, the list stays null.
						arrResolution = new ArrayList<ItemResolution>();
						for (int i = 0; i < arrayList.size(); i++) {
							String height = arrayList.get(i).get("height");
							String width = arrayList.get(i).get("width");
							// The label puts height first, so height 720 and width 1280 give
							// "720x1280".
							String resolution = height + "x" + width;
							String urlDownload = arrayList.get(i).get("url");
							ItemResolution ir = new ItemResolution(resolution,
									urlDownload, idVideo);
							arrResolution.add(ir);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return arrResolution;
			}

			@Override
			protected void onPostExecute(ArrayList<ItemResolution> result) {
				// A null result is passed to the activity as well, and the toast then reports that
				// no links were found.
				mContext.setUpButtonDownload(result);
				Toast.makeText(mContext.getApplicationContext(), result != null
						? "Link captured please press download button to download file."
						: "Cannot get the links of this video.", Toast.LENGTH_SHORT)
						.show();
				super.onPostExecute(result);
			}

		}.execute(null, null, null);
	}
}
